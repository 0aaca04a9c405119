package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import app.ui.HashTagSaveListener;

public final class LogFailureListener implements OnFailureListener {
    public final int kind;
    public final Object owner;

    public LogFailureListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception exception) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                String TAG = ((HashTagSaveListener) this.owner).activity.getLogTag();
                Log.w(TAG, "Error adding document", exception);
                return;
            }
            throw null;
        }
        String TAG2 = ((HashTagSaveListener) this.owner).activity.getLogTag();
        Log.w(TAG2, "Error adding document", exception);
    }
}
