package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.HashTagSaveListener;

public final class HashTagSuccessListener implements OnSuccessListener<Void> {
    public final int kind;
    public final Object owner;

    public HashTagSuccessListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Void result) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Log.d(((HashTagSaveListener) this.owner).activity.getLogTag(), "DocumentSnapshot added with ID: " + result);
                ((HashTagSaveListener) this.owner).activity.updateNetworkState();
                return;
            }
            throw null;
        }
        Log.d(((HashTagSaveListener) this.owner).activity.getLogTag(), "DocumentSnapshot added with ID: " + result);
        ((HashTagSaveListener) this.owner).activity.updateNetworkState();
    }
}
