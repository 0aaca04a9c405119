/*
 * Handles a click on a hashtag row by sharing or copying that row's tags. In either case the text
 * " @example_app" is appended to the tags. The action code and position are captured at
 * construction, and the adapter and holder are cast to HashtagAdapter and HashtagViewHolder only
 * inside onClick. Both branches build the same text from hashList at that position and use the
 * holder's item view context.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.ui.adapter.HashtagAdapter
import app.ui.adapter.HashtagAdapter.HashtagViewHolder

class ItemTagCopyListener(
    val action: Int,
    val position: Int,
    val adapter: Any,
    val holder: Any
) :View.OnClickListener{
    override fun onClick(v: View?) {
        // An action other than ACTION_SHARE or ACTION_COPY throws on click.
        when (action) {
            ACTION_SHARE -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                // The tags of the item at this position are read when clicked, then the fixed
                // suffix is appended.
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT, (adapter as HashtagAdapter).hashList
                        .get(position).tags + " @example_app"
                )
                (holder as HashtagViewHolder).itemView.context.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "Share with"
                    )
                )
            }
            ACTION_COPY -> {
                val clipboard: ClipboardManager =
                    (holder as HashtagViewHolder).itemView.context.getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager
                // This text must match the share branch, so changing the suffix means editing both
                // places.
                val clip: ClipData = ClipData.newPlainText(
                    "Copied Text",
                    (adapter as HashtagAdapter).hashList
                        .get(position).tags + " @example_app"
                )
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
        const val ACTION_SHARE = 0
        const val ACTION_COPY = 1
    }
}
