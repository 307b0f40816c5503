/*
 * A text that starts folded to its maximum lines, ending in "...<open suffix>" (for example
 * "全文"). A tap on the suffix unfolds the whole text, followed by the close suffix ("收起"); a
 * tap on that folds it again. setTextWidth must give the width the text is laid out in, since the
 * fold is worked out before the view is measured.
 */
package au.com.valtevio.today.utils.moretext;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    /**
     * The full text, never null, from which both the folded and the unfolded text are rebuilt each
     * time.
     */
    private CharSequence originalText = "";
    private int textWidth;
    private int foldLines;
    private boolean expanded;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private String openSuffix = "展开";
    private String closeSuffix = "收起";
    private int openSuffixColor = 0xFF388EFE;
    private int closeSuffixColor = 0xFF388EFE;

    public ExpandableTextView(Context context) {
        super(context);
        // The check keeps a fold height that setMaxLines stored while the super constructor ran,
        // because this field has no initializer to reset it afterwards; otherwise the fold height
        // is 3.
        if (foldLines == 0) foldLines = 3;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (foldLines == 0) foldLines = 3;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTextWidth(int width) {
        this.textWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Remembered as the fold height; the view itself may grow when unfolded.
        this.foldLines = maxLines;
        // The TextView itself is never limited, so the unfolded text is not cut off; folding is
        // done only by shortening the text.
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffix(String openSuffix) {
        this.openSuffix = openSuffix;
    }

    public void setOpenSuffixColor(int color) {
        this.openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        this.closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        this.originalText = text == null ? "" : text;
        // New text always starts folded.
        this.expanded = false;
        show();
    }

    private void show() {
        if (expanded) {
            SpannableStringBuilder text = new SpannableStringBuilder(originalText);
            // The close suffix follows the text after a space, or on a line of its own when
            // closeInNewLine is set.
            text.append(closeInNewLine ? "\n" : " ");
            appendSuffix(text, closeSuffix, closeSuffixColor);
            setText(text);
            return;
        }
        // setTextWidth wins. Otherwise the current content width is used, which is 0 before the
        // first layout, and then the whole text is shown with no suffix at all.
        int width = textWidth > 0 ? textWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(originalText);
            return;
        }
        Layout layout = layoutOf(originalText, width);
        // Text that already fits in the fold height is shown as it is, with no open suffix.
        if (layout.getLineCount() <= foldLines) {
            setText(originalText);
            return;
        }
        // Cut the last shown line back until it has room for the ellipsis and the open suffix.
        int end = layout.getLineEnd(foldLines - 1);
        String tail = ELLIPSIS + " " + openSuffix;
        while (end > 0 && layoutOf(originalText.subSequence(0, end) + tail, width).getLineCount() > foldLines) {
            end--;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(originalText.subSequence(0, end));
        // Only the suffix is clickable; the ellipsis and the space before it are not.
        text.append(ELLIPSIS).append(" ");
        appendSuffix(text, openSuffix, openSuffixColor);
        setText(text);
    }

    /**
     * Lays the text out with this view's own paint and line spacing, so its line count can be
     * compared with the fold height.
     */
    private Layout layoutOf(CharSequence text, int width) {
        TextPaint paint = getPaint();
        if (Build.VERSION.SDK_INT >= 23) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    private void appendSuffix(SpannableStringBuilder text, String suffix, final int color) {
        int start = text.length();
        text.append(suffix);
        // Each tap toggles the state and rebuilds the whole text through show. Taps reach the span
        // only because the constructors set LinkMovementMethod.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                show();
                if (hasAnimation) {
                    // The view fades in from transparent to opaque over 200 ms after the text is
                    // swapped.
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(200).start();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
