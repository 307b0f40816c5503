/*
 * Produces blurred bitmaps by first shrinking a bitmap or a downloaded image by an integer factor,
 * then passing it to stackBlur with radius 8. stackBlur approximates a Gaussian blur with a
 * triangular weighted moving average. It runs along each row, then along each column, and keeps
 * running sums so each output pixel costs the same work whatever the radius. A download is read
 * fully into memory through copyStream before decoding, and bufferSize sets both the stream
 * buffers and the copy chunk.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.URL;

public class ImageBlur {
    public static int bufferSize;

    static {
        ImageBlur.bufferSize = 2048;
    }

    public ImageBlur() {
        super();
    }

    /**
     * Shrinks source by scale in each dimension, then blurs the scaled copy in place with radius
     * 8. A scale of 0 or less becomes 10, so a 400x300 bitmap ends as 40x30. Integer division
     * turns any side shorter than scale into 0, and createScaledBitmap rejects that with an
     * exception.
     */
    public static Bitmap blurScaled(Bitmap source, int scale) {
        if(scale <= 0) {
            scale = 10;
        }

        return ImageBlur.stackBlur(Bitmap.createScaledBitmap(source, source.getWidth() / scale, source.getHeight() / scale, false), 8, true);
    }

    /**
     * Does the same shrink and blur as blurScaled, but the image is fetched from url, copied whole
     * into a byte array, then decoded. An IOException is logged and yields null, as does a body
     * that does not decode as an image; other failures propagate. The read is blocking network
     * I/O, so Android forbids calling this on the main thread.
     */
    public static Bitmap downloadBlurred(String url, int scale) {
        if(scale <= 0) {
            scale = 10;
        }

        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new URL(url).openStream(), ImageBlur.bufferSize);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BufferedOutputStream output = new BufferedOutputStream(((OutputStream)bytes), ImageBlur.bufferSize);
            ImageBlur.copyStream(((InputStream)input), ((OutputStream)output));
            // Flushing pushes the last buffered chunk into bytes, so toByteArray sees the complete
            // body.
            output.flush();
            byte[] data = bytes.toByteArray();
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
            if(decoded == null) {
                return null;
            }

            return ImageBlur.stackBlur(Bitmap.createScaledBitmap(decoded, decoded.getWidth() / scale, decoded.getHeight() / scale, false), 8, true);
        }
        catch(IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if(input != null) {
                try {
                    input.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[ImageBlur.bufferSize];
        while(true) {
            int count = in.read(buffer);
            if(count == -1) {
                break;
            }

            out.write(buffer, 0, count);
        }
    }

    /**
     * Blurs with a stack blur of the given radius and returns the blurred bitmap, or null when
     * radius is below 1. With reuse true the pixels of source itself are overwritten; otherwise a
     * mutable copy is blurred. Four int arrays of width*height are allocated, so memory grows with
     * pixel count.
     */
    public static Bitmap stackBlur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = reuse ? source : source.copy(source.getConfig(), true);
        if(radius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // Sets the window length: radius 8 gives 17 samples, 8 on each side plus the centre.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] edge = new int[Math.max(width, height)];
        // The triangular weights run 1..radius+1..1 and total (radius+1)^2: for radius 8,
        // (17+1)>>1 = 9, squared gives 81. The table of 81*256 = 20736 entries covers the largest
        // weighted sum 255*81 = 20655, so one lookup replaces a division.
        int divSum = div + 1 >> 1;
        divSum *= divSum;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        int index;
        for(index = 0; index < tableSize; ++index) {
            divTable[index] = index / divSum;
        }

        int[][] stack = ((int[][])Array.newInstance(Integer.TYPE, new int[]{div, 3}));
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowStart = 0;
        int y;
        // horizontal pass
        for(y = 0; y < height; ++y) {
            int outRed = 0;
            int outGreen = 0;
            int outBlue = 0;
            int inRed = 0;
            int inGreen = 0;
            int inBlue = 0;
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;
            // Seeds the window for the row's first pixel, clamping negative offsets to column 0 so
            // the edge pixel repeats. Offsets of 0 or less feed the out sums, which leave first;
            // positive offsets feed the in sums.
            int offset = -radius;
            while(offset <= radius) {
                int pixel = pixels[pixelIndex + Math.min(maxX, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                // Masks out red, green and blue; alpha is dropped here and taken from pixels again
                // in the vertical pass.
                entry[0] = (pixel & 16711680) >> 16;
                entry[1] = (pixel & 65280) >> 8;
                entry[2] = pixel & 255;
                int weight = radiusPlusOne - Math.abs(offset);
                sumRed += entry[0] * weight;
                sumGreen += entry[1] * weight;
                sumBlue += entry[2] * weight;
                if(offset > 0) {
                    inRed += entry[0];
                    inGreen += entry[1];
                    inBlue += entry[2];
                }
                else {
                    outRed += entry[0];
                    outGreen += entry[1];
                    outBlue += entry[2];
                }

                ++offset;
            }

            int stackPointer = radius;
            int x = 0;
            while(x < width) {
                // Each step writes the average, then slides the window one pixel. Subtracting out
                // removes one layer of the triangle, the oldest sample leaves out, the new sample
                // at x+radius+1 joins in, and in is added. Finally the new centre moves from in to
                // out, so the sums stay exact without rescanning.
                reds[pixelIndex] = divTable[sumRed];
                greens[pixelIndex] = divTable[sumGreen];
                blues[pixelIndex] = divTable[sumBlue];
                sumRed -= outRed;
                sumGreen -= outGreen;
                sumBlue -= outBlue;
                // Finds the oldest sample, radius slots behind the centre; adding div keeps the
                // operand non-negative. That slot is then refilled with the incoming sample.
                int[] entry = stack[(stackPointer - radius + div) % div];
                outRed -= entry[0];
                outGreen -= entry[1];
                outBlue -= entry[2];
                // The clamped right-edge column depends only on x, so it is computed on the first
                // row and reused for all rows.
                if(y == 0) {
                    edge[x] = Math.min(x + radius + 1, maxX);
                }

                int pixel = pixels[rowStart + edge[x]];
                entry[0] = (pixel & 16711680) >> 16;
                entry[1] = (pixel & 65280) >> 8;
                entry[2] = pixel & 255;
                inRed += entry[0];
                inGreen += entry[1];
                inBlue += entry[2];
                sumRed += inRed;
                sumGreen += inGreen;
                sumBlue += inBlue;
                ++stackPointer;
                stackPointer %= div;
                entry = stack[stackPointer % div];
                outRed += entry[0];
                outGreen += entry[1];
                outBlue += entry[2];
                inRed -= entry[0];
                inGreen -= entry[1];
                inBlue -= entry[2];
                ++pixelIndex;
                ++x;
            }

            rowStart += width;
        }

        // vertical pass
        int column = 0;
        // Runs the same sliding window down each column, reading the row results from reds, greens
        // and blues and writing final colours into pixels.
        while(column < width) {
            int sumGreen = 0;
            int sumBlue = 0;
            int outRed = 0;
            int outGreen = 0;
            int inRed = 0;
            int inGreen = 0;
            int inBlue = 0;
            int start = -radius;
            // Counts rowOffset in whole rows; negative rows clamp to row 0, so the top pixel
            // repeats.
            int rowOffset = start * width;
            int sumRed = 0;
            int outBlue = 0;
            int offset = start;
            while(offset <= radius) {
                int position = Math.max(0, rowOffset) + column;
                int[] entry = stack[offset + radius];
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                int weight = radiusPlusOne - Math.abs(offset);
                sumRed += reds[position] * weight;
                sumGreen += greens[position] * weight;
                sumBlue += blues[position] * weight;
                if(offset > 0) {
                    inRed += entry[0];
                    inGreen += entry[1];
                    inBlue += entry[2];
                }
                else {
                    outRed += entry[0];
                    outGreen += entry[1];
                    outBlue += entry[2];
                }

                if(offset < maxY) {
                    rowOffset += width;
                }

                ++offset;
            }

            int stackPointer = radius;
            int target = column;
            int row = 0;
            while(row < height) {
                pixels[target] = pixels[target] & -16777216 | divTable[sumRed] << 16 | divTable[sumGreen] << 8 | divTable[sumBlue];
                sumRed -= outRed;
                sumGreen -= outGreen;
                sumBlue -= outBlue;
                int[] entry = stack[(stackPointer - radius + div) % div];
                outRed -= entry[0];
                outGreen -= entry[1];
                outBlue -= entry[2];
                // Here edge stores the start index of row min(row+radius+1, last row), computed in
                // column 0 and reused for the other columns.
                if(column == 0) {
                    edge[row] = Math.min(row + radiusPlusOne, maxY) * width;
                }

                int position = edge[row] + column;
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                inRed += entry[0];
                inGreen += entry[1];
                inBlue += entry[2];
                sumRed += inRed;
                sumGreen += inGreen;
                sumBlue += inBlue;
                ++stackPointer;
                stackPointer %= div;
                entry = stack[stackPointer];
                outRed += entry[0];
                outGreen += entry[1];
                outBlue += entry[2];
                inRed -= entry[0];
                inGreen -= entry[1];
                inBlue -= entry[2];
                target += width;
                ++row;
            }

            ++column;
        }

        // setPixels requires a mutable bitmap, so with reuse true the caller's source must be
        // mutable.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
