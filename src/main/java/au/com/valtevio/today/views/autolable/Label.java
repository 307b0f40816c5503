/*
 * One tag of an AutoLabelUI: a rounded, outlined text (id tvLabel) with an optional icon before
 * it. Selecting the tag fills its background.
 */
package au.com.valtevio.today.views.autolable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;

/**
 * One TextView sits in a LinearLayout. The background drawable is held in a field so that
 * selection can recolour it in place.
 */
public class Label extends LinearLayout {
    private final TextView textView;
    /**
     * The same instance is passed to setBackground, so colour changes made by refresh show on
     * screen.
     */
    private final GradientDrawable background = new GradientDrawable();

    public Label(Context context, String text, int iconRes) {
        // The default text size is 13sp.
        this(context, text, iconRes, 13);
    }

    protected Label(Context context, String text, int iconRes, float textSizeSp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setId(R.id.tvLabel);
        textView.setText(text);
        textView.setTextSize(textSizeSp);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine();
        if (iconRes != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            textView.setCompoundDrawablePadding((int) (4 * density));
        }
        addView(textView);
        // The padding scales with the text size times the density. For 13 at density 2, this gives
        // (int) 20.8 = 20px horizontally and (int) 7.8 = 7px vertically.
        int padH = (int) (textSizeSp * density * 0.8f);
        int padV = (int) (textSizeSp * density * 0.3f);
        setPadding(padH, padV, padH, padV);
        // The corner radius equals the text size in pixels, 26px in that case, which rounds the
        // ends of a one-line tag.
        background.setCornerRadius(textSizeSp * density);
        // The outline is at least 1px, because at density 0.75 the cast gives 0.
        background.setStroke(Math.max(1, (int) density), Color.parseColor("#dddddd"));
        setBackground(background);
        // The first refresh applies the unselected colours, which replace the text colour set
        // above.
        refresh();
    }

    public String getText() {
        return textView.getText().toString();
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so that refresh reads the new selected state.
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        background.setColor(isSelected() ? Color.parseColor("#E22A1E") : Color.WHITE);
        textView.setTextColor(isSelected() ? Color.WHITE : Color.parseColor("#333333"));
    }
}
