/*
 * Runs once at process start to prepare shared state before any screen appears. It makes sure the
 * PrefsStore singleton exists and holds the application context and a private SharedPreferences
 * file. It then starts the Facebook Audience Network and Google Mobile Ads SDKs and constructs
 * AppOpenManager with the application. Last, it installs a ViewPump pipeline whose Calligraphy
 * interceptor applies a default font to inflated views.
 */
package com.brivovel.quicksave

import android.app.Application
import android.content.Context
import app.downloads.PrefsStore
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import crash.report.CrashExceptionHandler
import crash.report.RedScreenCrashReporter
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import java.util.ArrayList

class MyApp : Application() {

    val fontPath: String = "fonts/Montserrat-Regular.ttf"

    override fun onCreate() {
        super.onCreate()

        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // The context and preferences are set only while still null, so values already on the
        // singleton are kept. The Application object is used because it lives as long as the
        // process.
        if (prefs.context == null) {
            prefs.context = this
        }
        if (prefs.prefs == null) {
            val context: Context = prefs.context!!
            prefs.prefs = context.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
        }

        AudienceNetworkAds.initialize(this)

        AdSettings.addTestDevice("TEST_DEVICE_ID")

        if ("release" == "debug") {
            val crashReporter = RedScreenCrashReporter(this)
            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler(crashReporter))
        }

        // Mobile Ads SDK initialization
        MobileAds.initialize(this, InitializationListener)

        AppOpenManager(this)

        // Register the default font with the view inflation pipeline
        val list = ArrayList<CalligraphyInterceptor>()
        // Text views without their own font attribute get the fontPath file from assets, and
        // R.attr.fontPath lets a layout name a different one.
        val interceptor = CalligraphyInterceptor(
            CalligraphyConfig.Builder()
                .setDefaultFontPath(fontPath)
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        list.add(interceptor)
        val builder = ViewPump.builder()
        for (item in list) {
            builder.addInterceptor(item)
        }
        // Installs the interceptor list globally, here in Application.onCreate, before any
        // activity inflates its views.
        ViewPump.init(builder.build())
    }

    object InitializationListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus?) {
        }
    }
}
