/*
 * Drives one step of entering a six-digit withdrawal password. A grid keypad fills six slots in
 * order, and each slot keeps its digit in a hidden TextView behind a visible ImageView. The
 * position argument selects the first entry step (0) or the confirmation step (any other value),
 * and this changes the prompt and button text. Filling the sixth slot enables the button, and a
 * click wraps the step and the joined digits in a PasswordEvent for the event bus. A
 * PasswordMismatchEvent, handled on the main thread, wipes every slot and resets the cursor; the
 * fragment hands itself to EventBus.getDefault() in onCreate and again in onDestroy.
 */
package au.com.valtevio.today.fragment.wealth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.KeyboardAdapter;
import au.com.valtevio.today.views.VirtualKeyboardView;

import au.com.valtevio.today.event.PasswordEvent;
import au.com.valtevio.today.event.PasswordMismatchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawPasswordFragment extends Fragment {
    /**
     * Bundle key written by newInstance and read back in onCreate, so both must use this same
     * constant.
     */
    private final static String ARG_POSITION = "position";

    private TextView stepText, tipsText;
    private Button nextButton;
    /**
     * Parallel arrays of six: index i in both refers to the same slot, where the text holds the
     * digit and the image masks it.
     */
    private TextView[] passwordTexts;
    private ImageView[] passwordImages;

    private VirtualKeyboardView keyboardView;
    /**
     * Twelve maps, each with only a "name" key, kept in the same order as the keypad grid
     * positions 0 to 11 that the click handler tests.
     */
    private ArrayList<Map<String, String>> keyItems;
    private GridView keyboardGrid;
    //未使用
    private ImageView imageView;

    /**
     * Stays 0, the first step, when the fragment was created without arguments.
     */
    private int stepPosition;

    /**
     * Ranges from -1 (nothing typed) to 5 (all six filled) and points at the last filled slot, not
     * at the next empty one.
     */
    private int inputIndex = -1;//用于控制角标，得到当前输入框

    /**
     * Keeping the step in the arguments Bundle rather than in a field lets onCreate recover it
     * when the framework re-creates the fragment through the empty constructor.
     */
    public static WithdrawPasswordFragment newInstance(int position) {

        WithdrawPasswordFragment fragment = new WithdrawPasswordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public WithdrawPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stepPosition = getArguments().getInt(ARG_POSITION);
        }
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drwa_psw, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initButtons must run before initPasswordViews because the sixth slot's
        // watcher uses nextButton, and initKeyItems must run before initKeyboard because the
        // adapter and the click handler read keyItems.
        initButtons(view);
        initKeyItems();
        initPasswordViews(view);
        initKeyboard(view);
    }

    //拿到六位数的密码
    private String getPassword() {
        // Joins the slot texts in slot order, so slots holding 1, 2, 3, 4, 5, 6 give "123456";
        // empty slots add nothing and give a shorter string.
        String password = "";
        for (TextView tv : passwordTexts) {
            password += tv.getText();
        }
        return password;
    }

    private void initPasswordViews(View view) {
        passwordTexts = new TextView[6];
        passwordImages = new ImageView[6];

        passwordTexts[0] = (TextView) view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (TextView) view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (TextView) view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (TextView) view.findViewById(R.id.tv_pass4);
        passwordTexts[4] = (TextView) view.findViewById(R.id.tv_pass5);
        passwordTexts[5] = (TextView) view.findViewById(R.id.tv_pass6);

        passwordImages[0] = (ImageView) view.findViewById(R.id.img_pass1);
        passwordImages[1] = (ImageView) view.findViewById(R.id.img_pass2);
        passwordImages[2] = (ImageView) view.findViewById(R.id.img_pass3);
        passwordImages[3] = (ImageView) view.findViewById(R.id.img_pass4);
        passwordImages[4] = (ImageView) view.findViewById(R.id.img_pass5);
        passwordImages[5] = (ImageView) view.findViewById(R.id.img_pass6);

        // Watching only the last slot is enough because digits are added strictly left to right
        // and removed from the right, so a digit in slot six means all six are filled.
        passwordTexts[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text other than exactly one character, including the empty text set by
                // backspace or by a reset, disables the button.
                if (s.toString().length() == 1) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    //初始化item数据
    private void initKeyItems() {

        keyItems = new ArrayList<>();
        // Builds the grid layout: i 1 to 9 become positions 0 to 8 labelled "1" to "9", i 10 is
        // position 9 with an empty label, i 11 is position 10 labelled "0", and i 12 is position
        // 11 with an empty label that the click handler treats as backspace.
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
            keyItems.add(map);
        }
    }

    //初始化提示文字和按钮
    private void initButtons(View view) {
        stepText = (TextView) view.findViewById(R.id.step_text);
        tipsText = (TextView) view.findViewById(R.id.tips_text);
        nextButton = (Button) view.findViewById(R.id.to_next);

        nextButton.setEnabled(false);//最初为false
        // Any non-zero step, not just 1, gets the confirmation wording.
        if (stepPosition == 0) {
            stepText.setText("请设置提现密码");
            tipsText.setText("请输入6位数字提现密码");
            nextButton.setText("下一步");
        } else {
            stepText.setText("请再次输入提现密码");
            tipsText.setText("请输入6位数字提现密码");
            nextButton.setText("确认");
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both steps send the same event type, which carries stepPosition alongside the
                // digits so the two steps differ only by that value.
                String password = getPassword();
                EventBus.getDefault().post(new PasswordEvent(stepPosition, password));
            }
        });
    }

    private void initKeyboard(View view) {

        keyboardView = (VirtualKeyboardView) view.findViewById(R.id.virtualKeyboardView);
        keyboardGrid = keyboardView.getGridView();

        final KeyboardAdapter keyboardAdapter = new KeyboardAdapter(getActivity(), keyItems);
        keyboardGrid.setAdapter(keyboardAdapter);

        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断选中的键位
                if (position < 11 && position != 9) {//排除空白键和回退

                    // Positions 0 to 8 and 10 are digit keys. The inputIndex < 5 bound stops input
                    // at six digits. The index is raised before writing, so from -1 the first key
                    // fills slot 0; for example, pressing position 10 stores "0" there.
                    if (inputIndex >= -1 && inputIndex < 5) {
                        inputIndex++;
                        passwordTexts[inputIndex].setText(keyItems.get(position).get("name"));
                        // Hides the digit and shows the mask, so getPassword can still read the
                        // text while the screen does not show it.
                        passwordTexts[inputIndex].setVisibility(View.INVISIBLE);
                        passwordImages[inputIndex].setVisibility(View.VISIBLE);
                    }

                } else {
                    // Position 11 acts as backspace, and position 9 reaches this branch with no
                    // effect. The inner test is true only when inputIndex is at least 0, and the
                    // current slot is cleared before the decrement, so from 2 it clears slot 2 and
                    // leaves 1.
                    if (position == 11) {
                        if (inputIndex - 1 >= -1) {
                            passwordTexts[inputIndex].setText("");
                            passwordTexts[inputIndex].setVisibility(View.VISIBLE);
                            passwordImages[inputIndex].setVisibility(View.INVISIBLE);
                            inputIndex--;
                        }
                    }

                }
            }
        });
    }

    /**
     * Runs on the main thread because it changes views. Clearing the sixth slot's text also fires
     * that slot's watcher, which disables the button again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notQualy(final PasswordMismatchEvent event) {
        for (TextView tv : passwordTexts) {
            tv.setText("");
            tv.setVisibility(View.VISIBLE);
        }
        for (ImageView iv : passwordImages) {
            iv.setVisibility(View.INVISIBLE);
        }
        inputIndex = -1;

        // Only the first step shows the mismatch notice; on the confirmation step the slots are
        // just cleared.
        if (stepPosition == 0) {
            tipsText.setText("两次输入的密码不同");
            tipsText.setTextColor(getResources().getColor(R.color.sydney_color_new));
        }
    }
}
