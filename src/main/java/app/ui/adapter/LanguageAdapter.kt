/*
 * Shows LanguageItem rows in a RecyclerView, each with a checkbox, a name and a hint. The
 * constructor makes sure the shared PrefsStore exists and keeps it. onCreateViewHolder then reads
 * that store's IS_DARK_MODE_ON flag, which counts as true when unset, to pick the dark or light
 * row layout. onBindViewHolder copies each item's fields into a LanguageHolder and attaches a tap
 * handler that passes the adapter and row to LanguageClickListener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.LanguageItem
import com.brivovel.quicksave.R
import java.util.ArrayList

class LanguageAdapter(var languages: ArrayList<LanguageItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in init and read with !! in onCreateViewHolder, so it must stay non-null after
     * construction.
     */
    var preferences: PrefsStore? = null

    init {
        // Create the shared preferences store once (double-checked locking).
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                // Checked again under the lock because another thread may have created the store
                // after the first check passed.
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        preferences = PrefsStore.instance!!
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns LanguageHolder instances.
        holder as LanguageHolder
        holder.cbLanguage.isChecked = languages[position].isChecked
        holder.tvLanguage.text = languages[position].language
        holder.tvLanguageHint.text = languages[position].languageHint

        // A tap toggles the checkbox view and opens LanguageDialog for the row's language.
        // languages[position].isChecked is not changed, so a rebind shows the stored value again.
        holder.itemView.setOnClickListener {
            holder.cbLanguage.isChecked = !holder.cbLanguage.isChecked
            LanguageClickListener(this, holder).onClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (preferences!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_dark, parent, false)
            LanguageHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language, parent, false)
            LanguageHolder(view)
        }
    }

    class LanguageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvLanguage: AppCompatTextView = view.findViewById(R.id.tvLanguage)
        val tvLanguageHint: AppCompatTextView = view.findViewById(R.id.tvLanguageHello)
        val cbLanguage: AppCompatCheckBox = view.findViewById(R.id.cbLanguage)
    }
}
