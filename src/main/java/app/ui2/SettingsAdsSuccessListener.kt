/*
 * Turns a query result of app records into ad pages on the settings screen, skipping apps already
 * installed on the device. Each remaining record becomes a StaticAdFragment whose arguments carry
 * its name, description, logo and package. That fragment is appended to the owner's fragment list.
 * The pager adapter is then rebuilt from that list and auto scrolling starts.
 */
package app.ui2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.ui.adapter.FragmentListAdapter
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.brivovel.quicksave.fragment.SettingsFragment

class SettingsAdsSuccessListener(
    private val owner: SettingsFragment
) : OnSuccessListener<Any?> {
    override fun onSuccess(docResult: Any?) {
        (docResult as QuerySnapshot?)?.let {
            for (document in it.documents) {
                val context: Context = owner
                // Each field read from a document is cast to String, so a missing or non-string
                // value throws.
                val appPackage = document.get("package_name") as String
                val packageManager = context.packageManager
                // Only apps that are not installed yet get an ad page
                var isInstalled = false
                try {
                    // Succeeds only for an installed package. A NameNotFoundException leaves
                    // isInstalled false, so an ad page is built.
                    packageManager.getPackageInfo(appPackage, 0)
                    isInstalled = true
                } catch (e: PackageManager.NameNotFoundException) {
                }
                if (!isInstalled) {
                    val adPages = owner.fragments
                    val appName = document.get("app_name") as String
                    val description = document.get("description") as String
                    val logo = document.get("logo") as String
                    val packageName = document.get("package_name") as String
                    val fragment = StaticAdFragment()
                    val args = Bundle()
                    args.putString("app_name", appName)
                    args.putString("description", description)
                    args.putString("logo", logo)
                    args.putString("package_name", packageName)
                    fragment.arguments = args
                    adPages.add(fragment)
                }
            }
            // Runs even when no page was added. Pages are appended to the existing list, which
            // this method never clears. The first scroll step is posted 3000 ms later.
            owner.adsHelper = FragmentListAdapter(owner, owner.fragments)
            owner.staticAdsPager?.adapter = owner.adsHelper
            owner.autoScrollHandler?.postDelayed(owner.autoScrollTask, 3000)
        }
    }
}
