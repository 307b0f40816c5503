// Stand-in for Heimdall: lists password rules, each marked met or unmet as the password is typed, and
// tells the listener whether all are met. It follows the password field of its screen: the first
// EditText with a password input type, else the last EditText placed before this view (not the real
// library).
package com.prolificinteractive.heimdall;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PasswordValidationView extends LinearLayout {

    public interface OnValidationListener {
        void onValidationResult(boolean valid);
    }

    private ValidationCheck[] checks = new ValidationCheck[0];
    private OnValidationListener listener;
    private EditText input;
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validate(s);
        }
    };

    public PasswordValidationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(OnValidationListener listener, ValidationCheck... checks) {
        this.listener = listener;
        this.checks = checks;
        removeAllViews();
        for (ValidationCheck check : checks) {
            addView(new TextView(getContext()));
        }
        attachInput();
        validate(input == null ? "" : input.getText());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachInput();
    }

    private void attachInput() {
        if (input != null || getRootView() == this) {
            return;
        }
        EditText[] found = new EditText[2];
        find(getRootView(), found, new boolean[1]);
        input = found[0] != null ? found[0] : found[1];
        if (input != null) {
            input.addTextChangedListener(watcher);
        }
    }

    /** found[0]: first password field; found[1]: last EditText before this view. */
    private void find(View view, EditText[] found, boolean[] passedThis) {
        if (view == this) {
            passedThis[0] = true;
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            int variation = edit.getInputType() & InputType.TYPE_MASK_VARIATION;
            if (found[0] == null && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                found[0] = edit;
            }
            if (!passedThis[0]) {
                found[1] = edit;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), found, passedThis);
            }
        }
    }

    private void validate(CharSequence password) {
        boolean all = true;
        for (int i = 0; i < checks.length && i < getChildCount(); i++) {
            boolean ok = checks[i].passes(password);
            all &= ok;
            TextView row = (TextView) getChildAt(i);
            row.setText((ok ? "\u2713 " : "\u2717 ") + checks[i].label);
            row.setTextColor(ok ? Color.rgb(0x2e, 0x7d, 0x32) : Color.GRAY);
        }
        if (listener != null) {
            listener.onValidationResult(all);
        }
    }
}
