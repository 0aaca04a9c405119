/*
 * Routes taps from several screens through one listener, choosing the action from the actionId
 * fixed when it is attached and from the runtime type of the host. Video-list taps open the
 * external app or a help dialog. Image-pager taps pass the current page's position and path to the
 * adapter's actionsListener. Any other host is driven as the hashtag generator: usage check, image
 * picking, sign-in, search and copy.
 */
package app.ui2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager

import com.qualenix.activity.ImagePickActivity
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.R

import app.ui.AppConstants
import app.api.CommonParams
import app.api.ApiClient
import app.ui.adapter.BigImageAdapter
import app.utils.FileUtils

/**
 * fragment is typed Any so one class serves fragments and an adapter; a host that is neither
 * VideoListFragment nor BigImageAdapter must be a HashtagGeneratorFragment, as the casts below
 * require.
 */
class ActionClickListener constructor(val actionId:Int, val fragment : Any): View
.OnClickListener {
    // The page of a BigImageAdapter whose button was tapped
    var holder: BigImageAdapter.BigImageViewHolder? = null

    // Used by the image pager, so the page position can be read at tap time.
    constructor(actionId: Int, adapter: BigImageAdapter, holder: BigImageAdapter.BigImageViewHolder) : this(actionId, adapter) {
        this.holder = holder
    }

    override fun onClick(view: View?) {
        // Case 0: the open-WhatsApp button, case 1: the no-media layout
        if (fragment is VideoListFragment) {
            // Any other actionId does nothing.
            when (actionId) {
                0 -> FileUtils.openWhatsApp(fragment.requireActivity())
                // The isWhatsapp fragment argument picks which help dialog is shown.
                1 -> if (fragment.isWhatsapp) {
                    val helpWhatsappDialog: HelpWhatsappDialog = HelpWhatsappDialog()
                    val args: Bundle = Bundle()
                    helpWhatsappDialog.arguments = args
                    helpWhatsappDialog.show(fragment.requireActivity().supportFragmentManager, helpWhatsappDialog.tag)
                } else {
                    val helpDialog: HelpDialog = HelpDialog().newInstance()
                    val fragmentManager: FragmentManager = fragment.requireActivity().supportFragmentManager
                    helpDialog.show(fragmentManager, helpDialog.tag)
                }
            }
            return
        }
        // BigImageAdapter's buttons: 0 lock (the mode action), 1 WhatsApp share, 2 share, 3 delete.
        if (fragment is BigImageAdapter) {
            // Reading adapterPosition at click time keeps the mapping right if the page moved
            // after binding; holder must come from the secondary constructor.
            val position = holder!!.adapterPosition
            val path = fragment.images[position]
            when (actionId) {
                0 -> fragment.actionsListener.onItemLock(position, path)
                1 -> fragment.actionsListener.onItemWhatsAppShare(position, path)
                2 -> fragment.actionsListener.onItemShare(position, path)
                3 -> fragment.actionsListener.onItemDelete(position, path)
            }
            return
        }
        when(actionId){
            0->{
                (fragment as HashtagGeneratorFragment).updateNetworkUi()
            }
            1->{
                // With no uses left, and unless currentUserName is the string "true", the tap goes
                // to the unlock button's ad dialog instead; otherwise the picker opens with
                // request code 200, handled in the fragment's onActivityResult.
                if((fragment as HashtagGeneratorFragment).remainingUses<=0 && AppConstants.currentUserName !="true"){
                    fragment.unlockMoreButton?.performClick()
                }else {
                    fragment.startActivityForResult(
                        Intent(
                            fragment.requireContext(),
                            ImagePickActivity::class.java
                        ), 200)
                }
            }
            // Both sign-in views start one flow, whose result comes back with request code 2000.
            2,3->{
                HashtagGeneratorFragment.startGoogleSignIn(fragment as HashtagGeneratorFragment)
            }
            4->{
                fragment as HashtagGeneratorFragment
                if(fragment.remainingUses<=0 && AppConstants.currentUserName !="true"){
                    fragment.unlockMoreButton?.performClick()
                }else{
                    // An empty query does nothing and consumes no use.
                    if(fragment.queryInput?.text!!.isNotEmpty()){
                        val inputMethodManager = fragment.requireActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                        inputMethodManager?.hideSoftInputFromWindow(fragment.queryInput?.windowToken,
                            0)
                        // The use is written off before the request is sent, from the counts
                        // cached by loadUsageCount.
                        HashtagGeneratorFragment.consumeHashtagUse(fragment)
                        CommonParams.CommonParamsBuilder().apply {
                            params["text"] = fragment.queryInput?.text!!.toString()
                            // client_id is picked at random from the configured ids
                            params["client_id"] = AppConstants.knownHashes.random().toString()
                            build().apply {
                                ApiClient.getService().fetchHashtags(this.params)
                                    .enqueue(HashtagLoadCallback(fragment)) }
                        }
                    }
                }
            }
            5->{
                fragment as HashtagGeneratorFragment
                val builder = StringBuilder("")
                // med is the middle index: 5 chips give 2, so the copy reads chip0 chip1 chip2
                // #demo_tag chip3 chip4, then the account line; 0 chips skip the loop and copy
                // only the account line.
                val size = fragment.chipGroup?.childCount!!
                val med=size/2;
                for(i in 0 until size){
                    builder.append((fragment.chipGroup?.getChildAt(i) as Chip).text)
                    builder.append(" ")
                    if(med==i) {
                        builder.append("#demo_tag ")
                    }
                }
                builder.append("\n@demo_account")
                val clipboard = fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val copyText= ClipData.newPlainText(fragment.getString(R.string.app_name),builder)
                clipboard.setPrimaryClip(copyText)
                Snackbar.make(fragment.copyLayout!!,fragment.getString(R.string.hashtags_copied),Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
