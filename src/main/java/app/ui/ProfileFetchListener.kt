/*
 * Copies profile fields from a fetched document into the shared PrefsStore, then starts a
 * device-ID lookup. The document's device_details field picks the listener: without it,
 * ReferralDeviceListener gets device details, a full timestamp and the date. With it,
 * UserDataListener gets only the date. A null result only logs "No such document".
 */
package app.ui

import android.os.Build
import android.util.Log
import app.downloads.PrefsStore
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R
import com.google.firebase.firestore.DocumentSnapshot
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class ProfileFetchListener constructor(private val activity: HomeActivity) : OnSuccessListener<Any?> {
    /**
     * Non-null data must be a DocumentSnapshot or the cast throws. Fields go to PrefsStore only when
     * present, so absent fields keep stored values.
     */
    override fun onSuccess(data: Any?) {
        // The SDK level is embedded in the device-details string built in both branches below.
        val currentSdkVersion = Build.VERSION.SDK_INT
        if (data != null) {
            // Save the Pin Code
            if ((data as DocumentSnapshot?)!!.data?.get("safe_lock_pin") != null) {
                // Double-checked locking, so PrefsStore is created at most once even if callbacks
                // race.
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore(null)
                        }
                    }
                }
                PrefsStore.instance!!.putString(
                    "QUICKSAVE-SCREEN-PIN",
                    data.data?.get("safe_lock_pin")
                        .toString()
                )
            }
            if (data.data?.get("name") != null) {
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore(null)
                        }
                    }
                }
                // The cast throws ClassCastException if the name field holds a non-string value;
                // the same applies to email below.
                PrefsStore.instance?.putString(
                    "name",
                    data.data?.get("name") as String
                )
            }
            if (data.data?.get("email") != null) {
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore(null)
                        }
                    }
                }
                PrefsStore.instance?.putString(
                    "email", data.data
                        ?.get("email") as String
                )
            }
            // A missing device_details field sends the flow to ReferralDeviceListener with the
            // timestamp; otherwise UserDataListener gets only the date.
            if (data.data?.get("device_details") == null) {
                try {
                    val deviceDetails: String = activity.getString(
                        R.string.support_content, android.os.Build.MANUFACTURER,
                        android.os.Build.MODEL, currentSdkVersion.toString() + ""
                    )
                    // The pattern uses 12-hour "hh" without an AM/PM marker, so morning and
                    // evening times at the same clock hour format identically. Month names follow
                    // the default locale.
                    val df: DateFormat =
                        SimpleDateFormat("dd-MMM-yyyy hh:mm:ss")
                    val df2: DateFormat =
                        SimpleDateFormat("dd-MMM-yyyy")
                    val dateString = df.format(Date())
                    val currentDate = df2.format(Date())
                    activity.fetchDeviceIdFromLink(
                        ReferralDeviceListener(
                            activity,
                            deviceDetails,
                            dateString,
                            currentDate
                        )
                    )
                } catch (e: Exception) {
                    // Any exception from building the strings or starting the lookup is printed
                    // and swallowed, so the profile fields saved above stay saved.
                    e.printStackTrace()
                }
            } else {
                try {
                    val deviceDetails: String = activity.getString(
                        R.string.support_content, android.os.Build.MANUFACTURER,
                        android.os.Build.MODEL, currentSdkVersion.toString() + ""
                    )
                    val df2: DateFormat =
                        SimpleDateFormat("dd-MMM-yyyy")
                    val date = Date()
                    val currentDate = df2.format(date)
                    activity.fetchDeviceIdFromLink(UserDataListener(activity, currentDate))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Log.d(activity.logTag, "No such document")
        }
    }
}
