/*
 * The withdrawal password sheet: it shows the amount being withdrawn, six boxes that fill with a
 * dot per digit typed on the number pad below, and hands the six digits to the
 * OnFinishInputListener as soon as the last one is typed. setInputText("") clears the boxes so the
 * password can be typed again.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.adapters.KeyboardAdapter;

import app.listener.OnFinishInputListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds its whole view tree in code: a title, the amount line, a row of LENGTH bordered boxes,
 * and a VirtualKeyboardView whose grid is fed twelve key maps through KeyboardAdapter. The typed
 * digits live only in input. Every change goes through setInputText, which repaints the boxes from
 * input, so the string and the dots stay in step. The keyboard's click handler adds or removes one
 * digit per tap and calls the listener when input reaches LENGTH.
 */
public class PasswordPopup extends PopupWindow {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private final OnFinishInputListener listener;
    /**
     * Typing on the keypad never makes this longer than LENGTH. If setInputText is given a longer
     * string, only the first LENGTH boxes can show it.
     */
    private String input = "";

    public PasswordPopup(Activity activity, OnFinishInputListener listener, String amount) {
        super(activity);
        this.listener = listener;
        // Sizes below are given in dp, multiplied by density and truncated to whole pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("请输入提现密码");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (16 * density), 0, (int) (8 * density));
        root.addView(title);

        TextView amountText = new TextView(activity);
        amountText.setText("提现金额 $" + amount);
        amountText.setTextSize(15);
        amountText.setGravity(Gravity.CENTER);
        root.addView(amountText);

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, (int) (16 * density), 0, (int) (16 * density));
        int boxSize = (int) (40 * density);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(activity);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            // The border is at least 1 pixel, because (int) of a density of 0.75 would give 0.
            border.setStroke(Math.max(1, (int) density), Color.parseColor("#cccccc"));
            box.setBackground(border);
            row.addView(box, new LinearLayout.LayoutParams(boxSize, boxSize));
            boxes[i] = box;
        }
        root.addView(row);

        VirtualKeyboardView keyboard = new VirtualKeyboardView(activity);
        final ArrayList<Map<String, String>> keys = new ArrayList<>();
        // Keys 1-9, then a blank, 0 and delete, the layout KeyboardAdapter draws.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> key = new HashMap<>();
            // For i from 1 to 9 the name is that digit, 11 gives "0", and 10 and 12 give an empty
            // name. The list index is i - 1, so position 9 is the blank key, 10 is the 0 key and
            // 11 is delete.
            key.put("name", i < 10 ? String.valueOf(i) : i == 11 ? "0" : "");
            keys.add(key);
        }
        keyboard.getGridView().setAdapter(new KeyboardAdapter(activity, keys));
        keyboard.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 11 deletes the last digit and does nothing when input is already empty.
                if (position == 11) {
                    if (input.length() > 0) setInputText(input.substring(0, input.length() - 1));
                } else if (position != 9 && input.length() < LENGTH) {
                    setInputText(input + keys.get(position).get("name"));
                    // The listener fires on the keypress that adds the sixth digit. No further
                    // digit is taken until a delete or setInputText shortens input.
                    if (input.length() == LENGTH && PasswordPopup.this.listener != null) {
                        PasswordPopup.this.listener.onFinishInput(input);
                    }
                }
            }
        });
        root.addView(keyboard);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup receive key and back-button events. Together with outside touch
        // and a non-null background drawable, a tap outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setInputText(String text) {
        // A null argument counts as empty, which clears every box.
        input = text == null ? "" : text;
        for (int i = 0; i < LENGTH; i++) {
            // Each box shows only a dot for a typed character; the digits themselves are never
            // displayed.
            boxes[i].setText(i < input.length() ? "●" : "");
        }
    }
}
