/*
 * Lists caption strings passed in by intent and lets the user copy or share each one. onCreate
 * binds the views and fills a vertical list from the "arrayList" string extra through
 * CaptionActionAdapter, which reports actions to actionListener. onResume reapplies the dark or
 * light palette from the shared PrefsStore flag, so a mode changed on another screen shows when
 * the user returns.
 */
package com.brivovel.quicksave

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.ProgressListener
import app.ui.adapter.CaptionActionAdapter

class ShowCaptionActivity : AppCompatActivity() {
    var rootLayout: ConstraintLayout? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeLabel: AppCompatTextView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_show_caption)
        this.rootLayout = this.findViewById(R.id.root)
        this.backLayout = this.findViewById(R.id.rlBack)
        this.backButton = this.findViewById(R.id.ivBack)
        this.typeLabel = this.findViewById(R.id.tvType)
        this.backButton?.setOnClickListener { this.onBackPressed() }
        val rvShowCaptions = findViewById<RecyclerView>(R.id.captionList)
        // Reads the key "arrayList". If the extra is missing, the list gets no adapter and shows
        // nothing instead of failing.
        val captionList = intent.getStringArrayListExtra("arrayList")
        rvShowCaptions.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter: CaptionActionAdapter? =
            if (captionList != null) CaptionActionAdapter(captionList, actionListener) else null
        rvShowCaptions.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The shared PrefsStore is created only when absent. The second check under the lock
        // prevents two threads from each creating one.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val pref = PrefsStore.instance
        // The default is true, so without a stored value the screen is dark. Running this in
        // onResume rather than onCreate lets the theme update on every return to the screen.
        if (pref!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            this.rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            this.backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            this.typeLabel?.setTextColor(ContextCompat.getColor(this, R.color.white))
            this.backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white),
                    PorterDuff.Mode.SRC_IN)
        } else {
            this.rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            this.backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            this.typeLabel?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            this.backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black),
                    PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * CaptionActionAdapter reports a copy action through onStart and a share action through onProgress.
     */
    private val actionListener = object : ProgressListener {
        // Places the item on the system clipboard as plain text with the label "Copied Text", then
        // confirms with a long toast.
        override fun onStart(item: String) {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Copied Text", item)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this@ShowCaptionActivity, "Copied", Toast.LENGTH_LONG).show()
        }

        // The progress argument is ignored. The item goes out as plain text through ACTION_SEND,
        // limited to one package and wrapped in a chooser titled "Share with".
        override fun onProgress(item: String, progress: Int) {
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.type = "text/plain"
            whatsappIntent.setPackage("com.whatsapp")
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, item)
            this@ShowCaptionActivity.startActivity(Intent.createChooser(whatsappIntent, "Share with"))
        }
    }
}
