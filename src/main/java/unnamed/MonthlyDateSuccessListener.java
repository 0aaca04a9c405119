/*
 * The activity counterpart of the expiry listener. It compares the Ref.LongRef in holder against
 * the activity's othersTimestamp after casting that value to int, and also requires the current
 * user name to equal "false". When both hold, it calls setGoldMembership with a date one month
 * ahead formatted as dd-MMM-yyyy, then shows a non-cancelable PremiumDialog through the activity's
 * support fragment manager. Kind 1 reads the device id from activity.getDeviceId and kind 0 from
 * ReminderCallback.deviceId; other kinds throw NullPointerException.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.BaseActivity;
import app.ui.BaseActivity.ReminderCallback;
import app.ui.AppConstants;
import app.ui2.PremiumDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Ref;

public final class MonthlyDateSuccessListener<TResult> implements OnSuccessListener {
    public final int kind;
    public final Object target;
    /**
     * Must be a Ref.LongRef; its element is read at success time, so changes made after
     * construction are seen.
     */
    public final Object holder;

    public MonthlyDateSuccessListener(int kind, Object target, Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Ref.LongRef counter = (Ref.LongRef) this.holder;
                Void result = (Void) obj;
                if (counter.element >= (int) ((ReminderCallback) this.target).activity.othersTimestamp && Objects.equals(AppConstants.INSTANCE.getCurrentUserName(), "false")) {
                    // Membership runs until one month from today
                    Calendar cal = Calendar.getInstance();
                    // Lenient rolling: month 11 plus one becomes January of the next year, and
                    // overflowing days spill into the following month.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    Date date = cal.getTime();
                    String datetoStore = df.format(date);
                    BaseActivity activity = ((ReminderCallback) this.target).activity;
                    activity.setGoldMembership(activity.getDeviceId(), datetoStore);
                    PremiumDialog dialogFragment = (new PremiumDialog()).newInstance();
                    dialogFragment.setCancelable(false);
                    // Shown through the activity's support fragment manager with no null check,
                    // unlike the fragment variant.
                    dialogFragment.show(((ReminderCallback) this.target).activity.getSupportFragmentManager(), dialogFragment.getTag());
                }
                return;
            }
            // Any kind other than 0 or 1 throws NullPointerException.
            throw null;
        }
        Ref.LongRef counter2 = (Ref.LongRef) this.holder;
        Void result2 = (Void) obj;
        if (counter2.element >= (int) ((ReminderCallback) this.target).activity.othersTimestamp && Objects.equals(AppConstants.INSTANCE.getCurrentUserName(), "false")) {
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.MONTH, cal2.get(Calendar.MONTH) + 1);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            Date date2 = cal2.getTime();
            String datetoStore2 = df2.format(date2);
            ReminderCallback callback = (ReminderCallback) this.target;
            // Kind 0 takes the device id captured in the callback rather than from the activity.
            callback.activity.setGoldMembership(callback.deviceId, datetoStore2);
            PremiumDialog dialogFragment2 = (new PremiumDialog()).newInstance();
            dialogFragment2.setCancelable(false);
            dialogFragment2.show(((ReminderCallback) this.target).activity.getSupportFragmentManager(), dialogFragment2.getTag());
        }
    }
}
