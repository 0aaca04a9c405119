/*
 * When the short dynamic link is ready, builds the text as the link, a blank line and the
 * localized share message. Then shows a ShareDialog with that text and the referral count.
 */
package app.games

import android.content.Context
import android.os.Bundle
import app.ui.BaseActivity
import app.ui2.ShareDialog
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.R
import com.google.firebase.dynamiclinks.ShortDynamicLink

class ShareLinkListener<TResult>(private val context: Context,private val referralCount:Int) :
    OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {

        // The result must be a ShortDynamicLink, or the cast throws; its short link is shared.
        val shareLink = (result as ShortDynamicLink).shortLink.toString()
        // The message follows the link after a blank line, so the link stays first in the shared
        // text.
        val msgLink = shareLink + "\n\n" + context.getString(R.string.share_message)
        val shareDialog = ShareDialog()
        shareDialog.arguments = Bundle()
        shareDialog.shareText = msgLink
        shareDialog.referralCount = referralCount
        // The context must be a BaseActivity, or the cast throws before the dialog shows.
        shareDialog.show((context as BaseActivity).supportFragmentManager, shareDialog.tag)
    }
}
