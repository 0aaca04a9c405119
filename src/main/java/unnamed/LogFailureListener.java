/*
 * Logs a failed task's exception at warning level as "Error adding document" under the owning
 * activity's log tag. Kinds 0 and 1 behave the same, and any other kind throws
 * NullPointerException.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import app.ui.HashTagSaveListener;

public final class LogFailureListener implements OnFailureListener {
    public final int kind;
    /**
     * Must be a HashTagSaveListener; its activity supplies the log tag.
     */
    public final Object owner;

    public LogFailureListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception exception) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                Log.w(((HashTagSaveListener) this.owner).activity.getLogTag(), "Error adding document", exception);
                return;
            }
            throw null;
        }
        Log.w(((HashTagSaveListener) this.owner).activity.getLogTag(), "Error adding document", exception);
    }
}
