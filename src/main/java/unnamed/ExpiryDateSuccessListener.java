package unnamed;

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

public final class ExpiryDateSuccessListener<TResult> implements OnSuccessListener {
    public final int kind;
    public final Object target;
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
                long firstOthers = ((c0.p.c.n) this.counter).a;
                Objects.requireNonNull(((ExpiryCallback) this.target).fragment);
                if (firstOthers >= ((long) 0) && c0.p.c.g.a(AppConstants.currentUserName, "false")) {
                    // Membership runs until one month from today
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    c0.p.c.g.d(cal, "cal");
                    Date date = cal.getTime();
                    String datetoStore = df.format(date);
                    c0.p.c.g.d(datetoStore, "df.format(cal.time)");
                    HashtagGeneratorFragment hashtagGeneratorFragment = ((ExpiryCallback) this.target).fragment;
                    HashtagGeneratorFragment.markGoldMember(hashtagGeneratorFragment, hashtagGeneratorFragment.savedDeviceId, datetoStore);
                    PremiumDialog dialogFragment = (new PremiumDialog()).newInstance();
                    dialogFragment.Q0(false);
                    w.m.a.k r = ((ExpiryCallback) this.target).fragment.r;
                    if (r != null) {
                        dialogFragment.S0(r, dialogFragment.x);
                    }
                }
                return;
            }
            throw null;
        }
        Void result2 = (Void) obj;
        long firstOthers2 = ((c0.p.c.n) this.counter).a;
        Objects.requireNonNull(((ExpiryCallback) this.target).fragment);
        if (firstOthers2 >= ((long) 0) && c0.p.c.g.a(AppConstants.currentUserName, "false")) {
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.MONTH, cal2.get(Calendar.MONTH) + 1);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            c0.p.c.g.d(cal2, "cal");
            Date date2 = cal2.getTime();
            String datetoStore2 = df2.format(date2);
            c0.p.c.g.d(datetoStore2, "df.format(cal.time)");
            ExpiryCallback callback = (ExpiryCallback) this.target;
            HashtagGeneratorFragment.markGoldMember(callback.fragment, callback.deviceId, datetoStore2);
            PremiumDialog dialogFragment2 = (new PremiumDialog()).newInstance();
            dialogFragment2.Q0(false);
            w.m.a.k r2 = ((ExpiryCallback) this.target).fragment.r;
            if (r2 != null) {
                dialogFragment2.S0(r2, dialogFragment2.x);
            }
        }
    }
}
