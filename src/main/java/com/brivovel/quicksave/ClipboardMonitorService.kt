/*
 * Watches the system clipboard while the service runs. Whenever the primary clip changes to text,
 * it opens MainActivity with that text in the "copiedLink" extra. onCreate registers the listener,
 * and onDestroy removes it. The listener uses the manager stored in onCreate, so it only works
 * between those two calls. The service cannot be bound, and the system does not restart it after
 * killing it.
 */
package com.brivovel.quicksave

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

class ClipboardMonitorService : Service() {
    private var clipboardManager: ClipboardManager? = null

    override fun onCreate() {
        super.onCreate()
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // clipChangeListener is a property that is set when the object is built, before onCreate
        // runs, so it is already non-null when it is registered here.
        clipboardManager!!.addPrimaryClipChangedListener(clipChangeListener)

        //for Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, which is why the version check is
            // needed; IMPORTANCE_NONE keeps this channel's notifications silent.
            val chan = NotificationChannel("CopyService", "CopyService", NotificationManager.IMPORTANCE_NONE)
            chan.lightColor = Color.BLUE
            chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(chan)
        }
        println("Service started running..")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        // With START_NOT_STICKY, a killed service stays stopped until something starts it again.
        return START_NOT_STICKY
    }
    private val clipChangeListener = object  : ClipboardManager.OnPrimaryClipChangedListener {
        override fun onPrimaryClipChanged() {
            getTextFromSystemClip()
        }
        private fun getTextFromSystemClip() {
            val clipData = clipboardManager!!.primaryClip ?: return
            // Only the first item of a clip with several items is read.
            val item = clipData.getItemAt(0)
            // Clips without text end here, so copying them launches nothing.
            val string = item.text?.toString() ?: return
            println("Copied Link : ====================" + string)
            val sendIntent = Intent(applicationContext, MainActivity::class.java)
            sendIntent.putExtra("copiedLink", string)
            // This flag is needed because the activity is started from a Service, which has no
            // task of its own.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(sendIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        println("Service stopped running..")
        if (clipboardManager != null) clipboardManager!!.removePrimaryClipChangedListener(
            clipChangeListener
        )
    }

    /**
     * Returning null makes the service start-only.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
