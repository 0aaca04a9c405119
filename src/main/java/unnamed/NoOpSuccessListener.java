/*
 * Ignores the task result. FIRST and SECOND are shared instances for kinds 0 and 1, and both do
 * nothing. Any other kind throws NullPointerException on success.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

public final class NoOpSuccessListener<TResult> implements OnSuccessListener {
    public static final NoOpSuccessListener FIRST = new NoOpSuccessListener<>(0);
    public static final NoOpSuccessListener SECOND = new NoOpSuccessListener<>(1);
    public final int kind;

    public NoOpSuccessListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                return;
            }
            throw null;
        }
    }
}
