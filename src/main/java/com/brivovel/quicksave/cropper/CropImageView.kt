/*
 * Lets the user choose part of a bitmap by touch. layoutImage fits the bitmap into the view,
 * recording imageRect and scale, and resets cropRect whenever the bitmap, the aspect ratio or the
 * view size changes. It does nothing until there is both a bitmap and a non-zero size. On
 * ACTION_DOWN, onTouchEvent decides whether the gesture moves or resizes the rectangle; moveBy or
 * resizeTo then keep cropRect inside imageRect on each move. onDraw paints from imageRect and
 * cropRect, and getCroppedImage maps cropRect back through imageRect and scale into bitmap pixels.
 */
package com.brivovel.quicksave.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it; dragging a corner resizes it, keeping the aspect ratio when it is fixed.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class GuidelinesVisibility { ON, OFF }

    /**
     * The grid drawn inside the rectangle: always 3 columns, with 3, 2 or 1 rows.
     */
    enum class GuidelinesMode(val rows: Int) {
        THREECROSSTHREE(3), THREECROSSTWO(2), THREECROSSONE(1)
    }

    /**
     * Setting either grid option redraws at once, while fixAspectRatio does not, since only
     * resizeTo reads it.
     */
    var guidelines = GuidelinesVisibility.ON
        set(value) {
            field = value
            invalidate()
        }
    var guidelinesMode = GuidelinesMode.THREECROSSTHREE
        set(value) {
            field = value
            invalidate()
        }
    var fixAspectRatio = false
    /**
     * Both default to 1, so the first rectangle is a centred square until setAspectRatio is
     * called; layoutImage shapes the first rectangle with this ratio whatever fixAspectRatio is.
     */
    private var aspectRatioX = 1
    private var aspectRatioY = 1

    private var bitmap: Bitmap? = null
    // Where the bitmap is drawn, and its scale from bitmap pixels to view pixels.
    private val imageRect = RectF()
    private var scale = 1f
    private val cropRect = RectF()

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val guidelinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.argb(170, 255, 255, 255)
        strokeWidth = resources.displayMetrics.density
    }
    private val dimPaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    /**
     * A touch counts as on a corner when it lies within this distance of it on both axes; minSize
     * is the least a corner drag asks for before the image edge and the ratio limit it.
     */
    private val touchSlop = 24 * resources.displayMetrics.density
    private val minSize = 48 * resources.displayMetrics.density

    // 0 none, 1 move, 2..5 the corner being dragged (left-top, right-top, left-bottom, right-bottom)
    private var dragMode = 0
    private var lastX = 0f
    private var lastY = 0f

    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        layoutImage()
        invalidate()
    }

    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        this.aspectRatioX = aspectRatioX
        this.aspectRatioY = aspectRatioY
        layoutImage()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutImage()
    }

    /**
     * Fits the bitmap into the view and puts the largest rectangle of the aspect ratio in its
     * centre.
     */
    private fun layoutImage() {
        val bmp = bitmap ?: return
        if (width == 0 || height == 0) return
        // Taking the smaller of the two ratios fits the whole bitmap inside the view: a 2000x1000
        // bitmap in a 1000x800 view gives min(0.5, 0.8) = 0.5, drawn 1000x500 at imageRect (0,
        // 150, 1000, 650).
        scale = min(width.toFloat() / bmp.width, height.toFloat() / bmp.height)
        val w = bmp.width * scale
        val h = bmp.height * scale
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        val ratio = aspectRatioX.toFloat() / aspectRatioY
        var cropW = imageRect.width()
        // Starts from the full image width and falls back to the full height when that is too
        // tall: with ratio 1 in that example, a height of 1000 exceeds 500, so the rectangle
        // becomes 500x500 at (250, 150, 750, 650).
        var cropH = cropW / ratio
        if (cropH > imageRect.height()) {
            cropH = imageRect.height()
            cropW = cropH * ratio
        }
        cropRect.set(
            imageRect.centerX() - cropW / 2, imageRect.centerY() - cropH / 2,
            imageRect.centerX() + cropW / 2, imageRect.centerY() + cropH / 2
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = bitmap ?: return
        canvas.drawBitmap(bmp, null, imageRect, null)
        // The four dim strips cover imageRect around cropRect without overlapping. Full-width
        // bands go above and below, and the side pieces span only the rectangle's height, so no
        // area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint)
        if (guidelines == GuidelinesVisibility.ON) {
            // Columns are always split in thirds, giving lines at one and two thirds of the width;
            // rows - 1 horizontal lines follow, so THREECROSSONE draws none.
            for (i in 1 until 3) {
                val x = cropRect.left + cropRect.width() * i / 3
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidelinePaint)
            }
            for (i in 1 until guidelinesMode.rows) {
                val y = cropRect.top + cropRect.height() * i / guidelinesMode.rows
                canvas.drawLine(cropRect.left, y, cropRect.right, y, guidelinePaint)
            }
        }
        // The border is drawn last so neither the dimming nor the grid covers it.
        canvas.drawRect(cropRect, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false with no bitmap lets the touch go to the views behind.
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Corners are tested before the inside, so a touch near a corner resizes even when
                // it is also inside. Where corner zones overlap on a small rectangle, the earlier
                // test wins, left-top first.
                dragMode = when {
                    near(event, cropRect.left, cropRect.top) -> 2
                    near(event, cropRect.right, cropRect.top) -> 3
                    near(event, cropRect.left, cropRect.bottom) -> 4
                    near(event, cropRect.right, cropRect.bottom) -> 5
                    cropRect.contains(event.x, event.y) -> 1
                    else -> 0
                }
                lastX = event.x
                lastY = event.y
                // While dragging, a scrolling parent is asked not to take over the gesture;
                // returning false for a touch outside means this view gets no further events from
                // that gesture.
                parent?.requestDisallowInterceptTouchEvent(dragMode != 0)
                return dragMode != 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode == 1) {
                    moveBy(event.x - lastX, event.y - lastY)
                } else if (dragMode > 1) {
                    resizeTo(event.x, event.y)
                }
                // The last position follows the finger even when moveBy clamped, so later steps
                // are deltas of the finger, not of the rectangle.
                lastX = event.x
                lastY = event.y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragMode = 0
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun near(event: MotionEvent, x: Float, y: Float): Boolean {
        return abs(event.x - x) < touchSlop && abs(event.y - y) < touchSlop
    }

    private fun moveBy(dx: Float, dy: Float) {
        // Each delta is clamped between the gaps to the image edges. With cropRect.left 260,
        // imageRect.left 250 and dx -30, x = max(-10, min(-30, ...)) = -10, so the rectangle stops
        // at the edge. This holds only while cropRect already lies inside imageRect.
        val x = max(imageRect.left - cropRect.left, min(dx, imageRect.right - cropRect.right))
        val y = max(imageRect.top - cropRect.top, min(dy, imageRect.bottom - cropRect.bottom))
        cropRect.offset(x, y)
    }

    /**
     * Moves the dragged corner to (x, y) within the image; the opposite corner stays put.
     */
    private fun resizeTo(x: Float, y: Float) {
        // Modes 2 and 4 drag a left corner, and 2 and 3 a top corner; the anchor is the diagonally
        // opposite corner, which keeps its place.
        val left = dragMode == 2 || dragMode == 4
        val top = dragMode == 2 || dragMode == 3
        val anchorX = if (left) cropRect.right else cropRect.left
        val anchorY = if (top) cropRect.bottom else cropRect.top
        val maxW = if (left) anchorX - imageRect.left else imageRect.right - anchorX
        val maxH = if (top) anchorY - imageRect.top else imageRect.bottom - anchorY
        // The distance from the anchor is raised to minSize, then capped by the room up to the
        // image edge. Because abs is taken, a finger crossing the anchor still sizes the rectangle
        // on the dragged side, so it never flips.
        var w = min(max(abs(x - anchorX), minSize), maxW)
        var h = min(max(abs(y - anchorY), minSize), maxH)
        if (fixAspectRatio) {
            val ratio = aspectRatioX.toFloat() / aspectRatioY
            // The side that is too long is shortened to match the ratio, so the result never grows
            // past maxW or maxH: ratio 1.5 with w 400 and h 200 gives 2 > 1.5, so w becomes 300.
            if (w / h > ratio) w = h * ratio else h = w / ratio
        }
        cropRect.set(
            if (left) anchorX - w else anchorX, if (top) anchorY - h else anchorY,
            if (left) anchorX else anchorX + w, if (top) anchorY else anchorY + h
        )
    }

    /**
     * The part of the bitmap under the crop rectangle, in the bitmap's own pixels.
     */
    fun getCroppedImage(): Bitmap? {
        val bmp = bitmap ?: return null
        // An empty rectangle, as before the first layout, yields the whole bitmap.
        if (cropRect.isEmpty) return bmp
        // View coordinates map back by subtracting the image origin and dividing by scale: in the
        // example above, cropRect (250, 150, 750, 650) gives left 500, top 0, and width and height
        // 1000. Truncation and the clamps keep the region inside the bitmap and at least one pixel
        // wide and high.
        val left = ((cropRect.left - imageRect.left) / scale).toInt().coerceIn(0, bmp.width - 1)
        val top = ((cropRect.top - imageRect.top) / scale).toInt().coerceIn(0, bmp.height - 1)
        val w = (cropRect.width() / scale).toInt().coerceIn(1, bmp.width - left)
        val h = (cropRect.height() / scale).toInt().coerceIn(1, bmp.height - top)
        return Bitmap.createBitmap(bmp, left, top, w, h)
    }
}
