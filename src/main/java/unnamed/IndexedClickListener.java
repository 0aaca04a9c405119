/*
 * Turns a button's kind into an index into the owner's top-three list, then opens that user's
 * Instagram profile through FileUtils.
 */
package unnamed;

import android.view.View;

import app.media.caption.LeaderBoardUser;
import app.ui2.LeaderboardFragment;
import app.utils.FileUtils;

/**
 * The podium's follow buttons: opens the Instagram profile of the podium entry behind the button.
 * Kinds 0, 1, 2 are the three slots of a full podium, 4 and 5 the two slots of a podium of two,
 * 3 the single slot of a podium of one.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public IndexedClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int slot;
        // Example: kind 5, the second slot of a podium of two, reads get(1); kind 3, the only
        // slot, reads get(0). The list must hold at least slot + 1 users, or get throws.
        switch (this.kind) {
            case 0:
            case 3:
            case 4:
                slot = 0;
                break;
            case 1:
            case 5:
                slot = 1;
                break;
            case 2:
                slot = 2;
                break;
            default:
                throw null;
        }
        LeaderBoardUser user = ((LeaderboardFragment) this.owner).getTopThreeList().get(slot);
        // If the entry has no username, the click does nothing.
        if (user.getUsername() != null) {
            FileUtils.INSTANCE.openInstagramProfile(view.getContext(), user.getUsername());
        }
    }
}
