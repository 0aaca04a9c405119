/*
 * Moves a HighlightViewerAdapter to a neighbouring position. It passes the new position to the
 * adapter's item-click callback, then clears every pending callback and message on the shared
 * Handler. Kind 0 sends step + 1 and kind 1 sends step - 1; other kinds throw
 * NullPointerException.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import app.ui.adapter.HighlightViewerAdapter;
import kotlin.jvm.internal.Ref;

public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * A Ref.ObjectRef wrapping a Handler; its element is read at click time, so a replaced Handler
     * is the one cleared.
     */
    public final Object host;

    /**
     * The position the offset is applied to, e.g. step 3 sends 4 for kind 0 and 2 for kind 1;
     * there is no bounds check, so step 0 with kind 1 sends -1.
     */
    public final int step;

    public StepClickListener(int kind, int step, Object owner, Object host) {
        this.kind = kind;
        this.step = step;
        this.owner = owner;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((HighlightViewerAdapter) this.owner).getOnItemClick().onValue(this.step - 1);
                ((Handler) ((Ref.ObjectRef) this.host).element).removeCallbacksAndMessages(null);
                return;
            }
            throw null;
        }
        ((HighlightViewerAdapter) this.owner).getOnItemClick().onValue(this.step + 1);
        ((Handler) ((Ref.ObjectRef) this.host).element).removeCallbacksAndMessages(null);
    }
}
