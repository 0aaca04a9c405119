package app.games

import android.content.Context
import android.os.Bundle
import app.BaseActivity
import app.ui2.ShareDialog
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.R
import e.j.e.w.d

class ShareLinkListener<TResult>(private val context: Context,private val shareMode:Int) :
    OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {

        // The result must be a d, or the cast throws; its K0 value becomes the shared link.
        val shareLink = (result as d).K0().toString()
        // The text is the link, two line breaks, then the share_message string.
        val msgLink = shareLink + "\n\n" + context.getString(R.string.share_message)
        val shareDialog = ShareDialog()
        val ad = ShareDialog()
        val args = Bundle()
        ad.G0(args)
        ad.shareText = msgLink
        ad.referralCount = shareMode
        // The context must be a BaseActivity, or the cast throws.
        ad.S0((context as BaseActivity).A(), ad.x)
    }
}
