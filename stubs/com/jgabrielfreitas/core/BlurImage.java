// Stand-in for BlurImageView's BlurImage helper (com.jgabrielfreitas:BlurImageView): blurs a bitmap
// (a box blur, three passes) into an ImageView, on the caller's thread or, with Async(true), on a
// worker thread.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BlurImage {

    private Bitmap image;
    private float intensity = 10f;
    private boolean async;

    private BlurImage() {
    }

    public static BlurImage with(Context context) {
        // The context is not kept, unlike the library, which uses it for RenderScript blurring.
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        image = bitmap;
        return this;
    }

    // 1 to 25, as a blur radius in pixels.
    public BlurImage intensity(float intensity) {
        this.intensity = Math.max(1f, Math.min(intensity, 25f));
        return this;
    }

    public BlurImage Async(boolean async) {
        this.async = async;
        return this;
    }

    public void into(final ImageView imageView) {
        if (async) {
            new Thread(() -> {
                Bitmap blurred = blur(image, Math.round(intensity));
                imageView.post(() -> imageView.setImageBitmap(blurred));
            }).start();
        } else {
            imageView.setImageBitmap(blur(image, Math.round(intensity)));
        }
    }

    static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // Averages each line of `count` pixels (stride `step`), lines `lineStep` apart, over 2r+1 pixels.
    private static void boxBlur(int[] in, int[] out, int count, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.max(0, Math.min(i, count - 1)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < count; i++) {
                out[base + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                int leaving = in[base + Math.max(0, i - r) * step];
                int entering = in[base + Math.min(count - 1, i + r + 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }
}
