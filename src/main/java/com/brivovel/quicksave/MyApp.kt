package com.brivovel.quicksave

import android.app.Application
import android.content.Context
import android.os.RemoteException
import app.downloads.PrefsStore
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.ads.zzaak
import com.google.android.gms.internal.ads.zzaaw
import com.google.android.gms.internal.ads.zzabh
import com.google.android.gms.internal.ads.zzamo
import com.google.android.gms.internal.ads.zzamu
import com.google.android.gms.internal.ads.zzayd
import com.google.android.gms.internal.ads.zzwo
import com.google.android.gms.internal.ads.zzxy
import com.google.android.gms.internal.ads.zzzj
import e.i.k
import e.j.b.b.i.e_2
import e.j.b.d.g.a.ag0
import e.j.b.d.g.a.bg0
import e.j.b.d.g.a.cg0
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import java.util.ArrayList

class MyApp : Application() {

    val fontPath: String = "fonts/Montserrat-Regular.ttf"

    override fun onCreate() {
        super.onCreate()

        // The store must exist before anything reads it; the lock's second check keeps it a single
        // instance.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // Context and preferences are filled only when absent, so an earlier assignment is kept.
        if (prefs.context == null) {
            prefs.context = this
        }
        if (prefs.prefs == null) {
            val context: Context = prefs.context!!
            // Mode 0 is MODE_PRIVATE: the file is readable only by this app.
            prefs.prefs = context.getSharedPreferences("QUICKSAVEDONLOADER", 0)
        }

        AudienceNetworkAds.initialize(this)

        AdSettings.addTestDevice("TEST_DEVICE_ID")

            k.j_2 = true

        if ("release" == "debug") {
            val crashReporter = d0.b.a.b(this)
            Thread.setDefaultUncaughtExceptionHandler(d0.b.a.d(crashReporter))
        }

        // Mobile Ads SDK initialization
        val listener = InitializationListener
        val settingManager = zzzj.e()
        // All checks run under the lock on settingManager.b. If d is already set, the listener is
        // only queued. d is set before setup begins, so any later call takes that first branch.
        synchronized(settingManager.b) {
            if (settingManager.d) {
                zzzj.e().a.add(listener)
            } else if (settingManager.e_4) {
                settingManager.a()
            } else {
                settingManager.d = true
                zzzj.e().a.add(listener)
                try {
                    if (zzamo.b == null) {
                        zzamo.b = zzamo()
                    }
                    zzamo.b.a(this, null)
                    settingManager.d(this)
                    settingManager.c.Q4(settingManager.a(null))
                    settingManager.c.d6(zzamu())
                    settingManager.c.initialize()
                    val client: zzxy = settingManager.c
                    val wrappedListener = ag0(settingManager, this)
                    client.p4(null, ObjectWrapper(wrappedListener))
                    val requestConfiguration: RequestConfiguration = settingManager.g
                    // The request configuration is sent only when a or b differs from -1. A
                    // failure to send it is logged and setup continues.
                    if (requestConfiguration.a != -1 || requestConfiguration.b != -1) {
                        try {
                            settingManager.c.c3(zzaak(requestConfiguration))
                        } catch (e: RemoteException) {
                            e_2.E2("Unable to set request configuration parcel.", e)
                        }
                    }
                    zzabh.a(this)
                    val initFlag: zzaaw<Boolean> = zzabh.M2
                    if (!zzwo.j.f.a(initFlag) && !settingManager.b().endsWith("0")) {
                        e_2.i3("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.")
                        settingManager.h = bg0(settingManager)
                        zzayd.b.post(cg0(settingManager, listener))
                    }
                } catch (e: RemoteException) {
                    e_2.P2("MobileAdsSettingManager initialization failed", e)
                }
            }
        }

        AppOpenManager(this)

        // Register the default font with the view inflation pipeline
        val list = ArrayList<CalligraphyInterceptor>()
        val interceptor = CalligraphyInterceptor(
            CalligraphyConfig.Builder()
                .setDefaultFontPath(fontPath)
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        list.add(interceptor)
        // The interceptor list holds a single entry, so the configured font is the only default
        // applied when views are inflated.
        a0.a.a.a.e_2.e = a0.a.a.a.e_2(c0.m.b.d(list), true, true, false, null)
    }

    /**
     * Empty callback: initialization completion needs no action here.
     */
    object InitializationListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus?) {
        }
    }
}
