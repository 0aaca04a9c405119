package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.MainActivity2;
import app.ui.MainActivity2.ReminderCallback;
import app.ui.AppConstants;
import app.ui2.PremiumDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MonthlyDateSuccessListener<TResult> implements OnSuccessListener {
    public final int kind;
    public final Object target;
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
                c0.p.c.n counter = (c0.p.c.n) this.holder;
                Void result = (Void) obj;
                if (counter.a >= (int) ((ReminderCallback) this.target).activity.othersTimestamp && c0.p.c.g.a(AppConstants.currentUserName, "false")) {
                    // Membership runs until one month from today
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    c0.p.c.g.d(cal, "cal");
                    Date date = cal.getTime();
                    String datetoStore = df.format(date);
                    c0.p.c.g.d(datetoStore, "df.format(cal.time)");
                    MainActivity2 activity = ((ReminderCallback) this.target).activity;
                    activity.setGoldMembership(activity.getDeviceId(), datetoStore);
                    PremiumDialog dialogFragment = (new PremiumDialog()).newInstance();
                    dialogFragment.Q0(false);
                    dialogFragment.S0(((ReminderCallback) this.target).activity.getSupportFragmentManager(), dialogFragment.x);
                }
                return;
            }
            throw null;
        }
        c0.p.c.n counter2 = (c0.p.c.n) this.holder;
        Void result2 = (Void) obj;
        if (counter2.a >= (int) ((ReminderCallback) this.target).activity.othersTimestamp && c0.p.c.g.a(AppConstants.currentUserName, "false")) {
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.MONTH, cal2.get(Calendar.MONTH) + 1);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            c0.p.c.g.d(cal2, "cal");
            Date date2 = cal2.getTime();
            String datetoStore2 = df2.format(date2);
            c0.p.c.g.d(datetoStore2, "df.format(cal.time)");
            ReminderCallback callback = (ReminderCallback) this.target;
            callback.activity.setGoldMembership(callback.deviceId, datetoStore2);
            PremiumDialog dialogFragment2 = (new PremiumDialog()).newInstance();
            dialogFragment2.Q0(false);
            dialogFragment2.S0(((ReminderCallback) this.target).activity.getSupportFragmentManager(), dialogFragment2.x);
        }
    }
}
