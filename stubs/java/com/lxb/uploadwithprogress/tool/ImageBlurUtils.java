// Stand-in for the uploadwithprogress module's ImageBlurUtils: blurs a bitmap (scaled down to a
// quarter, then three box-blur passes) and delivers the result as msg.obj through the given Handler;
// blur computes on the calling thread, blurAsync on a background thread (not the real library).
package com.lxb.uploadwithprogress.tool;

import android.graphics.Bitmap;
import android.os.Handler;

public class ImageBlurUtils {

    private static final int RADIUS = 8;

    public static void blur(Bitmap source, Handler handler) {
        handler.sendMessage(handler.obtainMessage(0, blurred(source)));
    }

    public static void blurAsync(final Bitmap source, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                blur(source, handler);
            }
        }, "ImageBlur").start();
    }

    private static Bitmap blurred(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Averages each line of {@code len} pixels over a window of 2 * RADIUS + 1; {@code step} moves
     * along a line and {@code lineStep} from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
