package app.ui2

import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R

class ScoreLayoutUpdater(private val fragment: HomeFragment) : Runnable {
    override fun run() {
        val pointsCardWidth = fragment.pointsCard?.width
        val mainActivity = fragment.requireActivity() as HomeActivity
        // Integer percentage, truncated before scaling. Example: 37 of 120 gives 3700/120 = 30, so
        // a 500 px card gets a 150 px fill.
        if (fragment.pendingCount < mainActivity.maxScore) {
            // Fill width proportional to the score, capped below the full card width
            fragment.fillLayout?.layoutParams = RelativeLayout.LayoutParams(
                (pointsCardWidth!! * ((fragment.pendingCount * 100 / (fragment.requireActivity() as HomeActivity).maxScore).toFloat() / 100)).toInt(),
                fragment.pointsCard!!.height
            )
        } else {
            // A score at or above maxScore fills the whole card, so the fill never grows wider
            // than it.
            fragment.fillLayout?.layoutParams = RelativeLayout.LayoutParams(
                fragment.pointsCard!!.width,
                fragment.pointsCard!!.height
            )
        }
        fragment.scoreText?.text = "Score: ${fragment.pendingCount}/${mainActivity.maxScore}"
        fragment.instaNameText?.text = fragment.captionText
        // unusedText holds the handle, so it is shown with a leading "@".
        fragment.instaUserNameText?.text = "@" + fragment.unusedText
        // ic_user is shown while the image loads.
        Glide.with(fragment.requireActivity())
            .load(fragment.pendingHintText)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_user)
                    .circleCrop()
            )
            .into(fragment.imageView!!)
    }
}
