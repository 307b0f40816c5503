/*
 * An image getter for Html.fromHtml that returns a placeholder drawable at once and loads the real
 * image in the background with Picasso. When loading ends, the bitmap is posted to the TextView's
 * thread, put inside the placeholder, and the text is set again so the view redraws with the
 * image. Each image tag gets its own placeholder and its own load task.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class TextViewImageGetter implements Html.ImageGetter {
    Context context;

    private float scale;

    final TextView textView;

    final Resources resources;

    public TextViewImageGetter(final TextView textView, final Resources resources) {
        this.textView = textView;
        this.resources = resources;
        this.context = textView.getContext();
    }

    /**
     * Bounds are the bitmap's intrinsic size with no scaling. Setting the same text again makes
     * the TextView lay out its spans anew, so the placeholder's new bounds and content appear.
     */
    final void applyBitmap(Bitmap bitmap, DeferredDrawable placeholder) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.resources, bitmap);
        bitmapDrawable.setBounds(0, 0, (int) ((float) bitmapDrawable.getIntrinsicWidth()), (int) ((float) bitmapDrawable.getIntrinsicHeight()));
        placeholder.setDrawable(wrapDrawable(this.textView, bitmapDrawable));
        TextView textView = this.textView;
        textView.setText(textView.getText());
    }

    @Override
    public Drawable getDrawable(String source) {
        DeferredDrawable deferredDrawable = new DeferredDrawable();
        // The placeholder comes back before the load finishes. It has no size or content until
        // applyBitmap fills it.
        new ImageLoadTask(this, source, deferredDrawable).executeWithExecutor(ThreadPoolManager.getInstance().getExecutor(), new Void[1]);
        return deferredDrawable;
    }

    /**
     * A hook for subclasses to wrap or resize the loaded drawable. The default returns it
     * unchanged.
     */
    protected Drawable wrapDrawable(TextView textView, BitmapDrawable drawable) {
        return drawable;
    }

    /** Placeholder returned at once; draws the loaded image once it is set. */
    static class DeferredDrawable extends BitmapDrawable {
        protected Drawable drawable;

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Takes on the loaded drawable's bounds, so the span gets its size only at this point.
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            Drawable drawable = this.drawable;
            // Draws nothing until a drawable has been set.
            if (drawable != null)
                drawable.draw(canvas);
        }
    }

    private static class ImageLoadTask extends ExecutorAsyncTask<Void, Void, Bitmap> {
        final TextViewImageGetter getter;

        final TextViewImageGetter.DeferredDrawable callback;

        final String url;

        ImageLoadTask(TextViewImageGetter getter, String url, TextViewImageGetter.DeferredDrawable callback) {
            this.getter = getter;
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Picasso's get() is blocking, so it runs here off the main thread. Any failure
                // gives a null bitmap.
                return Picasso.with(this.getter.context).load(this.url).get();
            } catch (Exception exception) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            try {
                // Posting to the TextView runs applyBitmap on the view's thread, and any exception
                // while posting is ignored.
                this.getter.textView.post(new PostBitmapRunnable(this,bitmap));
            } catch (Exception ignored) {
            }
        }

        static class PostBitmapRunnable implements Runnable {
            final TextViewImageGetter.ImageLoadTask task;

            final Bitmap bitmap;

            PostBitmapRunnable(TextViewImageGetter.ImageLoadTask task, Bitmap bitmap) {

                this.task = task;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {

                this.task.getter.applyBitmap(this.bitmap, this.task.callback);
            }
        }
    }
}
