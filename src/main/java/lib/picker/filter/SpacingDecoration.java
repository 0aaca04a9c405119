/*
 * Insets every item by the same amount on all four sides, so neighbouring cells end up twice the
 * inset apart and edge cells one inset from the list's border.
 */
package lib.picker.filter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a 2dp gap around every cell of a grid.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
  private final int space;

  public SpacingDecoration(Context context) {
    // Rounded to whole pixels: density 1.5 gives 3px, and density 3 gives 6px.
    space = Math.round(2 * context.getResources().getDisplayMetrics().density);
  }

  @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    outRect.set(space, space, space, space);
  }
}
