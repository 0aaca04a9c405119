/*
 * Shows setting rows, each with an icon and a title. A row shows either a switch or a trailing
 * action icon, chosen by the item's isSwitch flag. Text colour, icon tint and switch state follow
 * the adapter's darkMode field, not the stored preference. The switch is made non-interactive, so
 * a tap anywhere on the row goes to a SettingsClickListener. That listener gets this adapter (for
 * prefs), the item and the holder.
 */
package app.ui.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.SettingItem
import com.brivovel.quicksave.R

class SettingsAdapter(var settingList: ArrayList<SettingItem>) :
    RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {


    /**
     * Set once in init to the shared store. SettingsClickListener reads it with !!.
     */
    var prefs: PrefsStore?

    init {
        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        prefs = PrefsStore.instance
    }

    /**
     * Nested, not inner, so a holder keeps no reference to the adapter.
     */
    class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.ivIcon)
        val title: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
        val switchView: SwitchCompat = itemView.findViewById(R.id.switchDark)
        val actionIcon: AppCompatImageView = itemView.findViewById(R.id.ivAction)
    }

    override fun getItemCount(): Int = settingList.size

    /**
     * true gives white titles, white-tinted action icons and checked switches; false, the starting
     * value, gives black and unchecked. Rows only take a new value when they are bound again.
     */
    var darkMode = false
    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        // Takes the item from the holder's current adapter position, not from the position
        // parameter.
        val item = settingList[holder.adapterPosition]

        // Always set icon & title
        holder.icon.setImageResource(item.icon)
        holder.title.setText(item.name)

        // Both visibilities are set every time because a recycled holder may have shown the other
        // kind of row.
        if (item.isSwitch) {
            // Dark mode switch
            holder.switchView.apply {
                visibility = View.VISIBLE
            }
            holder.actionIcon.visibility = View.GONE
        } else {
            // Action rows
            holder.switchView.visibility = View.GONE
            holder.actionIcon.visibility = View.VISIBLE
        }

        if (darkMode) {

            // This is set on every row, including rows whose switch is hidden.
            holder.switchView.isChecked = true
            holder.title.setTextColor(Color.parseColor("#ffffff"))
            // SRC_IN keeps the icon's shape (its alpha) and replaces all of its colour with the
            // given one.
            holder.actionIcon.setColorFilter(
                ContextCompat.getColor(holder.itemView.context, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            holder.switchView.isChecked = false
            holder.title.setTextColor(Color.parseColor("#000000"))
            holder.actionIcon.setColorFilter(
                ContextCompat.getColor(holder.itemView.context, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }

        // With the switch neither clickable nor focusable, taps fall through to the row's click
        // listener set below.
        holder.switchView.isClickable = false
        holder.switchView.isFocusable = false
        holder.switchView.isFocusableInTouchMode = false
        // Made on each bind, so the listener holds this bind's item and holder.
        holder.itemView.setOnClickListener(SettingsClickListener(this, item, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_settings, parent, false)
        return SettingsViewHolder(itemView)
    }




}
