// Stand-in for ColorSeekBar (com.rtugeek.android:colorseekbar): a bar of colours; touching it picks
// the colour under the finger and reports it to the listener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFF9900, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private static final int MAX_POSITION = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int colorBarPosition;

    public ColorSeekBar(Context context) {
        super(context);
    }

    /**
     * The attributes go only to View, so the library's own XML attributes have no effect here,
     * unlike ColorSeekBar, which reads them.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        float at = colorBarPosition / (float) MAX_POSITION * (COLORS.length - 1);
        int index = Math.min((int) at, COLORS.length - 2);
        float t = at - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.argb(255,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = Math.max(0f, Math.min(event.getX(), getWidth()));
            colorBarPosition = getWidth() == 0 ? 0 : Math.round(x / getWidth() * MAX_POSITION);
            invalidate();
            if (listener != null) {
                listener.onColorChangeListener(colorBarPosition, 0, getColor());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, radius, radius, barPaint);
        float x = colorBarPosition / (float) MAX_POSITION * getWidth();
        thumbPaint.setColor(getColor());
        canvas.drawCircle(Math.max(radius * 2, Math.min(x, getWidth() - radius * 2)), getHeight() / 2f, radius * 2, thumbPaint);
    }
}
