/*
 * On task success, checks that the Long in counter is non-negative and that AppConstants' current
 * user name equals the string "false". If both hold, it stores a gold membership on the fragment
 * with an expiry one month ahead and shows a non-cancelable PremiumDialog. kind picks between two
 * nearly identical branches: kind 1 takes the device id from the fragment's getDeviceId, and kind
 * 0 from the ExpiryCallback's deviceId field. Any other kind throws NullPointerException, and the
 * task result itself is ignored.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.AppConstants;
import app.ui2.HashtagGeneratorFragment;
import app.ui2.HashtagGeneratorFragment.ExpiryCallback;
import app.ui2.PremiumDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class ExpiryDateSuccessListener implements OnSuccessListener {
    public final int kind;
    /**
     * Must be an ExpiryCallback; the casts below throw ClassCastException otherwise.
     */
    public final Object target;
    /**
     * Must be a boxed Long; unboxing null throws NullPointerException.
     */
    public final Object counter;

    public ExpiryDateSuccessListener(int kind, Object target, Object counter) {
        this.kind = kind;
        this.target = target;
        this.counter = counter;
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Void result = (Void) obj;
                long firstOthers = (Long) this.counter;
                // Fails with NullPointerException before any state changes if the callback holds
                // no fragment.
                Objects.requireNonNull(((ExpiryCallback) this.target).fragment);
                if (firstOthers >= ((long) 0) && Objects.equals(AppConstants.INSTANCE.getCurrentUserName(), "false")) {
                    // Membership runs until one month from today
                    Calendar cal = Calendar.getInstance();
                    // The Calendar is lenient, so month 11 plus one rolls into January of the next
                    // year, and a day past the end of the next month spills forward, e.g. day 31
                    // before a 30-day month becomes day 1 of the month after.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                    // Uses the default locale, so the stored month abbreviation depends on the
                    // device language.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    Date date = cal.getTime();
                    String datetoStore = df.format(date);
                    HashtagGeneratorFragment hashtagGeneratorFragment = ((ExpiryCallback) this.target).fragment;
                    HashtagGeneratorFragment.markGoldMember(hashtagGeneratorFragment, hashtagGeneratorFragment.getDeviceId(), datetoStore);
                    PremiumDialog dialogFragment = (new PremiumDialog()).newInstance();
                    dialogFragment.setCancelable(false);
                    FragmentManager fragmentManager = ((ExpiryCallback) this.target).fragment.getFragmentManager();
                    // getFragmentManager is null when the fragment is detached; the dialog is then
                    // skipped, but the membership has already been stored.
                    if (fragmentManager != null) {
                        dialogFragment.show(fragmentManager, dialogFragment.getTag());
                    }
                }
                return;
            }
            // Kinds other than 0 and 1 end here with a NullPointerException.
            throw null;
        }
        Void result2 = (Void) obj;
        long firstOthers2 = (Long) this.counter;
        Objects.requireNonNull(((ExpiryCallback) this.target).fragment);
        if (firstOthers2 >= ((long) 0) && Objects.equals(AppConstants.INSTANCE.getCurrentUserName(), "false")) {
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.MONTH, cal2.get(Calendar.MONTH) + 1);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            Date date2 = cal2.getTime();
            String datetoStore2 = df2.format(date2);
            ExpiryCallback callback = (ExpiryCallback) this.target;
            // Kind 0 uses the deviceId captured in the callback instead of asking the fragment.
            HashtagGeneratorFragment.markGoldMember(callback.fragment, callback.deviceId, datetoStore2);
            PremiumDialog dialogFragment2 = (new PremiumDialog()).newInstance();
            dialogFragment2.setCancelable(false);
            FragmentManager fragmentManager2 = ((ExpiryCallback) this.target).fragment.getFragmentManager();
            if (fragmentManager2 != null) {
                dialogFragment2.show(fragmentManager2, dialogFragment2.getTag());
            }
        }
    }
}
