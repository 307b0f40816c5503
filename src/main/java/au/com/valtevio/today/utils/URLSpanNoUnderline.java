/*
 * A link span drawn without the underline.
 */
package au.com.valtevio.today.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The parent runs first, so the link keeps URLSpan's own link colour; only the underline
        // is then turned off.
        ds.setUnderlineText(false);
    }
}
