/*
 * Collects a phone number through an on-screen 12-key grid and keeps the EditText formatted as
 * groups of 4, 3 and the rest. appendDigit and deleteDigit read the text back with its spaces
 * removed, change one digit, and write it again through formatPhone. Next is enabled only when
 * exactly 10 digits are present. Tapping next submits the digits without spaces to a
 * MobilePresenter. onFirstText shows the hint in tipsText; onSecondText posts PhoneBoundEvent,
 * shows a toast and closes the screen.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.adapters.KeyboardAdapter;
import au.com.valtevio.today.presenters.impl.MobilePresenter;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.VirtualKeyboardView;

import au.com.valtevio.today.event.PhoneBoundEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.callback.TextCallback;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, TextCallback.TextEventCallback {
    private EditText phoneInput;
    private TextView tipsText;
    private Button nextButton;
    private TextCallback presenter;
    /**
     * Twelve maps, each with a "name" key, built by buildKeypadItems before setupKeypad gives them
     * to the grid adapter.
     */
    private ArrayList<Map<String, String>> keypadItems;

    /**
     * @param digit, 键盘录入的字符
     */
    private void appendDigit(String digit) {
        // Spaces inserted by formatPhone are stripped, so the length counts digits only.
        String text = phoneInput.getText().toString().replaceAll(" ", "");
        // At 10 digits, further key presses are ignored.
        if (text.length() < 10) {
            text += digit;
            phoneInput.setText(formatPhone(text));
            // Checked after appending, so the text always has at least one character; the first
            // digit decides the tip text and its colour.
            if (text.substring(0, 1).equals("0")) {
                tipsText.setText("请输邀请人手机号");
                tipsText.setTextColor(getResources().getColor(R.color.light_gray_source_text));
            } else {
                tipsText.setText("仅限澳洲手机号");
                tipsText.setTextColor(getResources().getColor(R.color.sydney_color_new));
            }
            // For example, 9 digits plus one more gives 10 and enables next; any shorter number
            // leaves it disabled.
            nextButton.setEnabled(text.length() == 10);
        }
    }

    /**
     * 按 4-3-余下 的分组插入空格
     */
    private String formatPhone(String oldText) {
        // Examples: "0412345678" becomes "0412 345 678", "04123" becomes "0412 3", and "0412" is
        // returned unchanged.
        if (oldText.length() > 7) {
            return oldText.substring(0, 4) + " " + oldText.substring(4, 7) + " " + oldText.substring(7);
        }
        if (oldText.length() > 4) {
            return oldText.substring(0, 4) + " " + oldText.substring(4);
        }
        return oldText;
    }

    /**
     * 构建数字键盘的 12 个按键
     */
    private void buildKeypadItems() {
        // Grid positions 0 to 8 hold "1" to "9", position 9 has an empty name, position 10 holds
        // "0" and position 11 has an empty name.
        keypadItems = new ArrayList<Map<String, String>>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            keypadItems.add(map);
        }
    }

    private void deleteDigit() {
        String text = phoneInput.getText().toString().replaceAll(" ", "");
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            phoneInput.setText(formatPhone(text));
            // Removing a digit leaves at most 9, so next is always disabled here.
            nextButton.setEnabled(false);
        }
    }

    private void setupKeypad() {
        VirtualKeyboardView virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        GridView gridView = virtualKeyboardView.getGridView();
        KeyboardAdapter gridviewAdapter = new KeyboardAdapter(getApplicationContext(), keypadItems);
        gridView.setAdapter(gridviewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 and 10 append their digit, position 9 does nothing, and
                // position 11 deletes the last digit.
                if (position < 11 && position != 9) { // 点0~9按钮
                    appendDigit(keypadItems.get(position).get("name"));
                } else {
                    if (position == 11) { // 点击删除键
                        deleteDigit();
                    }
                }
            }
        });
    }

    private void initView() {
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView mTitleText = (TextView) findViewById(R.id.head_title);
        mTitleText.setText("");
        findViewById(R.id.backBtn).setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        tipsText = (TextView) findViewById(R.id.tips_text);
        nextButton = (Button) findViewById(R.id.to_next);
        nextButton.setOnClickListener(this);
        // Order matters: setupKeypad builds its adapter from keypadItems, so the list must exist
        // first.
        buildKeypadItems();
        setupKeypad();
    }

    /*
     * @see app.callback.TextCallback.TextEventCallback#onFirstText(String)
     */
    @Override
    public void onFirstText(String hint) {
        hideProgressBar();
        // Presenter rejection: the hint replaces the tip text, in the same colour as the normal
        // tip, and the screen stays open.
        tipsText.setText(hint);
        tipsText.setTextColor(getResources().getColor(R.color.sydney_color_new));
    }
    /*
    * @see app.callback.TextCallback.TextEventCallback#onSecondText(String)
    */
    @Override
    public void onSecondText(String hint) {
        // The event is posted before finish so that subscribers learn of the new binding.
        EventBus.getDefault().post(new PhoneBoundEvent());
        hideProgressBar();
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_LONG).show();
        finish();
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.to_next:
                // Digits are sent without the display spaces.
                presenter.onText(phoneInput.getText().toString().replaceAll(" ", ""));
                showProgressBar(false, true, "");
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see au.com.valtevio.today.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        presenter = new MobilePresenter(this, this);
    }

}
