/*
 * Shows a list of score entries, or native ad rows, in a RecyclerView. A single viewType field
 * sets the kind of every row at once. With 0, each row is an AdHolder that starts its own ad load;
 * with any other value, each row is a ScoreHolder bound from scores. Ad rows are filled in two
 * steps: NativeAdLoadedListener stores the ad in nativeAd, then AdLoadListener inflates it into
 * the row's container.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.ScoreItem
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView

class ScoreAdapter(scoreList: ArrayList<ScoreItem>, private val actionClick: app.ui2.ReferralFragment.ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var scores = scoreList
    /**
     * Shared by all ad rows; each load that delivers an ad overwrites it.
     */
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Replaced on every ad-row bind, so it only refers to the latest loader.
     */
    var adLoader : AdLoader? = null
    // 0 shows a native ad row, any other value a score row
    var viewType = 1
    private val settings = PrefsStore.getInstance()!!

    private fun bindScore(holder: ScoreHolder){
        val score = scores[holder.adapterPosition]

        // An empty action string hides the button, so entries without an action show only image,
        // title, description and score.
        if(score.action.isEmpty())   holder.actionButton.visibility = View.GONE
        else   holder.actionButton.visibility = View.VISIBLE
        holder.actionButton.text = score.action

        Glide.with(holder.itemView.context).load(score.image).into(holder.pointImage)

        holder.descriptionText.text = score.occurence
        // Example: for an entry with points 25 the text reads as the score label followed by ":
        // 25".
        holder.pointsText.text = "${holder.itemView.context.getString(R.string.score)}: ${score.points}"
        holder.titleText.text = score.title

        holder.actionButton.setOnClickListener {
            // The listener receives the action text itself.
            actionClick.onAction(score.action)
        }
    }

    override fun getItemCount(): Int {
        return scores.size
    }

    /**
     * Returns the same value for every position, so all rows share one kind; with the default 1,
     * every row is a score row.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(viewType == 0){
            holder as AdHolder

            // A fresh AdLoader and ad request are made each time an ad row is bound, including
            // when it is rebound after scrolling.
            val builder = AdLoader.Builder(holder.itemView.context, holder.itemView.context.getString(R.string.feature_native))
                .forUnifiedNativeAd (NativeAdLoadedListener(this))
                .withAdListener (AdLoadListener( this,  holder))
                .withNativeAdOptions (NativeAdOptions.Builder().build())

            adLoader = builder.build()

            if (adLoader != null) adLoader?.loadAd(AdRequest.Builder().build())
        }else if(viewType == this.viewType){
            holder as ScoreHolder
            bindScore(holder)
        }else {
            (holder as ScoreHolder)
            bindScore(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return when(viewType){
           0 -> AdHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false))
           // Because 0 is matched first, this branch applies only when viewType is nonzero. The
           // dark layout is used when the dark-mode key was never saved.
           this.viewType -> {
               if(settings.getBooleanOrDefault("IS_DARK_MODE_ON", true)) ScoreHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_system_dark, parent, false))
               else ScoreHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_system, parent, false))
           }
           else -> {
               if(settings.getBooleanOrDefault("IS_DARK_MODE_ON", true)) ScoreHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_system, parent, false))
               else ScoreHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_system, parent, false))
           }
       }
    }

    class ScoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val pointImage = itemView.findViewById<CircleImageView>(R.id.ivPointImage)
        val titleText = itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
        val pointsText = itemView.findViewById<AppCompatTextView>(R.id.tvPoints)
        val descriptionText = itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
        val actionButton = itemView.findViewById<AppCompatButton>(R.id.btnAction)
    }

    class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val adView = itemView.findViewById<LinearLayout>(R.id.llAdView)
    }
}
