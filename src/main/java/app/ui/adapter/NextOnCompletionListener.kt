/*
 * Passes position+1 to the adapter's onItemClick.onValue when playback completes, like
 * AdvanceRunnable.
 */
package app.ui.adapter

import android.media.MediaPlayer

class NextOnCompletionListener(private val adapter: HighlightViewerAdapter, private val position: Int) : MediaPlayer.OnCompletionListener{
    override fun onCompletion(mp: MediaPlayer?) {
adapter.onItemClick.onValue(position+1)
    }
}
