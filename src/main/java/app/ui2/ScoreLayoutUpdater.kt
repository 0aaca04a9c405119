/*
 * A Runnable that draws a HomeFragment's score card. It sizes the fill bar to the user's share of
 * the maximum score, writes the score, the Instagram name and the handle, and loads the profile
 * image cropped to a circle.
 */
package app.ui2

import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R

class ScoreLayoutUpdater(private val fragment: HomeFragment) : Runnable {
    override fun run() {
        val pointsCardWidth = fragment.leaderBoardCardView?.width
        val mainActivity = fragment.requireActivity() as HomeActivity
        // Example: with a score of 37, a max of 120 and a 1000 px card, 3700 / 120 truncates to
        // 30, giving 0.30 and a 300 px fill. A score at or above the max fills the whole card.
        // This also covers a max of 0 with a score of 0.
        if (fragment.userScore < mainActivity.maxScore) {
            // Fill width proportional to the score, capped below the full card width
            fragment.llFill?.layoutParams = RelativeLayout.LayoutParams(
                (pointsCardWidth!! * ((fragment.userScore * 100 / (fragment.requireActivity() as HomeActivity).maxScore).toFloat() / 100)).toInt(),
                fragment.leaderBoardCardView!!.height
            )
        } else {
            fragment.llFill?.layoutParams = RelativeLayout.LayoutParams(
                fragment.leaderBoardCardView!!.width,
                fragment.leaderBoardCardView!!.height
            )
        }
        fragment.tvScore?.text = "Score: ${fragment.userScore}/${mainActivity.maxScore}"
        fragment.tvInstaName?.text = fragment.instagramName
        // The username is shown as a handle, with a leading "@".
        fragment.tvInstaUserName?.text = "@" + fragment.instagramUsername
        Glide.with(fragment.requireActivity())
            .load(fragment.instagramImage)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_user)
                    .circleCrop()
            )
            .into(fragment.ivImage!!)
    }
}
