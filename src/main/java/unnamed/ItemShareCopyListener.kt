/*
 * Handles a click on a caption row in one of two ways: it hands that row's caption to a share
 * chooser, or it copies the caption to the clipboard and shows a toast. The action code and row
 * position are fixed when the listener is built, so each listener always acts on the same row
 * position. Both branches read the caption from the adapter's captions at that position, and both
 * take their context from the holder's item view.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.ui.adapter.CaptionShareAdapter
import app.ui.adapter.CaptionShareAdapter.CaptionHolder

/**
 * Row click handler. The adapter and holder are cast to CaptionShareAdapter and CaptionHolder only on
 * click, so wrong types fail there with ClassCastException.
 */
class ItemShareCopyListener(
    val action: Int,
    val position: Int,
    val adapter: Any,
    val holder: Any
) :View.OnClickListener{
    override fun onClick(v: View?) {
        // Only ACTION_SHARE and ACTION_COPY are handled, and any other action code throws when
        // clicked.
        when (action) {
            ACTION_SHARE -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                // The caption is looked up at click time, so it reflects what the adapter holds
                // then, not when the listener was created.
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT, (adapter as CaptionShareAdapter).captions
                        .get(position)
                )
                (holder as CaptionHolder).itemView.context.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "Share with"
                    )
                )
            }
            ACTION_COPY -> {
                val clipboard: ClipboardManager =
                    (holder as CaptionHolder).itemView.context.getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText(
                    "Copied Text",
                    (adapter as CaptionShareAdapter).captions
                        .get(position)
                )
                // Setting the primary clip replaces whatever the clipboard held before.
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    holder.itemView.context,
                    "Copied",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        /**
         * These codes are what callers pass as action, so both values must stay distinct.
         */
        const val ACTION_SHARE = 0
        const val ACTION_COPY = 1
    }
}
