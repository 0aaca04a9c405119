/*
 * Stores the short link from a successful dynamic link build as text in shared app state.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.ShortDynamicLink

val ShortLinkListener = object : OnSuccessListener<ShortDynamicLink> {
    override fun onSuccess(pendingDynamicLinkData: ShortDynamicLink) {
        val deepLink = pendingDynamicLinkData.shortLink
        // Each success overwrites any earlier value with the short link's string form.
        AppConstants.currentUserId = deepLink.toString()
    }
}
