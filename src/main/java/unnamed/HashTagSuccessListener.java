/*
 * A Task success callback owned by a HashTagSaveListener. On success it logs under the owning
 * activity's log tag and tells that activity to update its network state.
 */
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
        // Kinds 0 and 1 run the same two steps. owner must be a HashTagSaveListener, or the cast
        // throws ClassCastException.
        if (this.kind != 0) {
            if (this.kind == 1) {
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
