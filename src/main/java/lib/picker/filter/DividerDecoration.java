/*
 * Wraps DividerItemDecoration so a drawable can be passed by resource id. If that resource
 * resolves to null, the divider DividerItemDecoration picks by default is kept.
 */
package lib.picker.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A list divider (orientation 1 = vertical list) drawn with the given drawable.
 */
public class DividerDecoration extends DividerItemDecoration {

  public DividerDecoration(Context context, int orientation, int drawableRes) {
    super(context, orientation);
    Drawable divider = ContextCompat.getDrawable(context, drawableRes);
    if (divider != null) {
      setDrawable(divider);
    }
  }
}
