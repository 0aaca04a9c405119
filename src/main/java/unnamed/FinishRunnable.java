/*
 * Finishes the activity held by the HashTagSaveListener in owner when run; kinds 0 and 1 do the
 * same thing, and any other kind throws NullPointerException.
 */
package unnamed;

import app.ui.HashTagSaveListener;

public final class FinishRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public FinishRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((HashTagSaveListener) this.owner).activity.finish();
                return;
            }
            throw null;
        }
        ((HashTagSaveListener) this.owner).activity.finish();
    }
}
