// Stand-in for CircularProgressIndicator (antonkozyriatskyi:circular-progress-indicator): a ring
// filled to progress/max with the progress as text in the middle. Reads the layout attributes
// progressColor, progressBackgroundColor and textColor when a layout gives them.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double maxProgress = 100;
    private double progress;
    private int progressColor = 0xFF3F51B5;
    private int progressBackgroundColor = 0xFFE0E0E0;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(progressColor);
        // Only these three attributes are read; the library also takes progressStrokeWidth,
        // textSize, direction and startAngle, which this stub ignores, keeping an 8 dp ring and 24
        // dp text.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            switch (attrs.getAttributeName(i)) {
                case "progressColor":
                    progressColor = color(context, value);
                    break;
                case "progressBackgroundColor":
                    progressBackgroundColor = color(context, value);
                    break;
                case "textColor":
                    textPaint.setColor(color(context, value));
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

    /**
     * The stub shows the new value at once, while the library animates progress changes unless
     * animation is turned off.
     */
    public void setProgress(double current, double max) {
        maxProgress = max;
        progress = Math.min(current, max);
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public double getMaxProgress() {
        return maxProgress;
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
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(progressBackgroundColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxProgress > 0) {
            ringPaint.setColor(progressColor);
            canvas.drawArc(oval, 270, (float) (360 * progress / maxProgress), false, ringPaint);
        }
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf((int) progress), oval.centerX(), y, textPaint);
    }
}
