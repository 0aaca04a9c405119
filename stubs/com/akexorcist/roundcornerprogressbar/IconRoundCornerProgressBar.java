// Stand-in for RoundCornerProgressBar's IconRoundCornerProgressBar
// (com.akexorcist:round-corner-progress-bar): a rounded bar filled to progress/max. Reads the
// layout attributes rcMax, rcProgress, rcProgressColor and rcBackgroundColor when a layout gives them.
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's IconRoundCornerProgressBar, this stub draws no icon, and its corner radius
 * is always half the view's height.
 */
public class IconRoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100f;
    private float progress;
    private int progressColor = 0xFF547DFF;
    private int progressBackgroundColor = 0xFFD8D8D8;

    public IconRoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public IconRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw name and value, so values set through a style or theme are
        // missed. A float given as a resource reference makes Float.parseFloat throw. The library
        // reads these as styled attributes instead.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            switch (attrs.getAttributeName(i)) {
                case "rcMax":
                    max = Float.parseFloat(value);
                    break;
                case "rcProgress":
                    progress = Float.parseFloat(value);
                    break;
                case "rcProgressColor":
                    progressColor = color(context, value);
                    break;
                case "rcBackgroundColor":
                    progressBackgroundColor = color(context, value);
                    break;
                default:
                    break;
            }
        }
    }

    // "#aarrggbb" or a colour resource ("@<id>").
    private static int color(Context context, String value) {
        return value.startsWith("@") ? context.getColor(Integer.parseInt(value.substring(1)))
                : (int) Long.parseLong(value.substring(1), 16) | (value.length() <= 7 ? 0xFF000000 : 0);
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(progressBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            rect.right = getWidth() * progress / max;
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
