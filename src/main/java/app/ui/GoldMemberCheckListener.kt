/*
 * Decides whether the signed-in user is a gold member from a Firestore user document and revokes
 * the membership once its expiry date has passed. The status goes into the shared currentUserName
 * as the text "true" or "false". The expiry check then runs only for "true".
 */
package app.ui

import app.ui.AppConstants.currentUserName
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GoldMemberCheckListener(val owner: BaseActivity) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(snapshot: DocumentSnapshot?) {
        val goldMemberStatus: String
        if (snapshot != null) {
            if (snapshot.data != null) {
                // Only a Boolean true counts as membership, so a string "true" or a missing field
                // gives "false".
                goldMemberStatus =
                    if (snapshot.data?.get("is_gold_member") == true) "true" else "false"
            } else {
                goldMemberStatus = "false"
            }
        } else {
            goldMemberStatus = "false"
        }

        // This field is shared through AppConstants, so anything reading it later sees this text
        // flag.
        currentUserName = goldMemberStatus
        if (currentUserName.equals("true")) {
            if (snapshot != null) {
                if (snapshot.data != null) {
                    if (snapshot.data?.get("expiry_date") != null) {
                        val calendar =
                            Calendar.getInstance()
                        val sdf =
                            SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                        // Formatting today and parsing it back drops the time of day, so both
                        // dates fall at midnight and a membership that expires today is kept.
                        val currentDateandTime = sdf.format(calendar.time)
                        try {
                            val dateFormat1 =
                                SimpleDateFormat("dd-MMM-yyyy")
                            // Neither format is given a locale here, so both use the default
                            // locale, and month names must match the formatted current date.
                            val date1 = dateFormat1.parse(currentDateandTime)
                            val date2 =
                                dateFormat1.parse(snapshot.data?.get("expiry_date") as String)
                            // On the day after expiry, compareTo returns a positive value and the
                            // membership is revoked; on the expiry day it returns 0.
                            val phase = date1.compareTo(date2)
                            if (phase > 0) {
                                owner.revokeGoldMembership()
                            }

                        } catch (e: Exception) {
                            // A bad date or a non-string expiry_date lands here, and the
                            // membership is kept.
                            e.printStackTrace()
                        }


                    }
                }
            }
        }
    }
}
