/*
 * Opens the fixed games URL in a Custom Tab that can hide its URL bar, uses the app's base colour
 * for the toolbar and shows the default share button. It then calls finish() right away, so this
 * activity never stays on the back stack.
 */
package com.brivovel.quicksave

import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

class GameZopCustomTabActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamezop_custom_tab)

        val intent = CustomTabsIntent.Builder()
            .enableUrlBarHiding()
            .setInstantAppsEnabled(true)
            .setToolbarColor(ContextCompat.getColor(this, R.color.colorBase))
            .setShareState(CustomTabsIntent.SHARE_STATE_DEFAULT)
            .build()

        intent.intent.setPackage("com.android.chrome")
        val parse = Uri.parse("https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID")
        intent.launchUrl(this, parse)
        finish()

    }
}
