/*
 * Shows a full-screen dialog for writing a news comment with text, emojis and at most one GIF, and
 * switches its input panel between the soft keyboard, an emoji page and a GIF page. onCreateView
 * binds the views and builds listeners, and onViewCreated applies the stored input mode, fills the
 * recent-emoji row and performs any pending clear. Fields such as inputMode, selectedGif and
 * pendingClear live on the fragment instance, so they carry over when showPopup() shows the same
 * instance again. Sending requires a valid login and then a captcha check, and only a non-empty
 * validation result reaches the submit listener.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.FaceBeans;
import au.com.valtevio.today.fragment.EmojiFragment;
import au.com.valtevio.today.fragment.GifFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.views.NoScrollViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import app.listener.CommentInputListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsCommentPopupWindow extends DialogFragment implements CommentInputListener {
    private static final String TAG = "CommentPopupWindow";
    /**
     * Inflated in onCreateView; initViews() looks up the unbound views from it, so it must be set
     * first.
     */
    private View rootView;
    /**
     * Set by the two-argument constructor, or taken from getActivity() in onCreateView when the
     * no-argument constructor was used.
     */
    private AppCompatActivity activity;
    private EmojiEditText contentEdit;

    private Button sendButton;
    private NoScrollViewPager facePager;
    /**
     * Null when the no-argument constructor was used, in which case sending skips submission
     * entirely.
     */
    private CommentPopupWindow.CommentSubmitListener submitListener;

    @BindView(R.id.layout_news_merch)
    View layoutMerch;

    /**
     * Its checked state becomes the second argument of onSubmit.
     */
    @BindView(R.id.radio_button)
    CheckBox radioButton;
    @BindView(R.id.layout_kb_sys)
    View ivKbSys;
    @BindView(R.id.layout_kb_gif)
    View ivKbGif;
    @BindView(R.id.layout_kb_emoji)
    View ivKbEmoji;
    @BindView(R.id.tv_emoji1)
    EmojiTextView tvEmoji1;
    @BindView(R.id.tv_emoji2)
    EmojiTextView tvEmoji2;
    @BindView(R.id.tv_emoji3)
    EmojiTextView tvEmoji3;
    @BindView(R.id.iv_content_gif)
    ImageView ivContentGif;
    @BindView(R.id.tv_gif_clean)
    ImageView tvGifClean;
    @BindView(R.id.lv_content_gif)
    LinearLayout llContentGif;
    @BindView(R.id.tv_gif_new)
    ImageView tvGifNew;
    @BindView(R.id.tv_emoji_new)
    ImageView tvEmojiNew;

    /**
     * Set by onGifSelected and cleared by the clean button; while non-null, sending is enabled
     * even with empty text.
     */
    private FaceBeans selectedGif;
    /**
     * 1 is the keyboard, 2 the GIF page and 3 the emoji page; it is reapplied in every
     * onViewCreated.
     */
    private int inputMode = 1;
    /**
     * Set by setPendingClear() and consumed once in onViewCreated.
     */
    private boolean pendingClear = false;

    /**
     * Lets the framework recreate the fragment; activity is then resolved in onCreateView and
     * submitListener stays null.
     */
    public NewsCommentPopupWindow() {
    }

    private void addIfNotEmpty(List<String> list, String keyword) {
        // TextUtils.isEmpty also rejects null, so missing or empty history slots never enter the
        // list.
        if (!TextUtils.isEmpty(keyword)) {
            list.add(keyword);
        }
    }

    private void submitComment(String content) {
        // A failed captcha shows its message; the dialog is still open, so the comment can be sent
        // again.
        CaptchaValidator.create().setContext(this.activity)
                .setListener(new CaptchaValidator.CaptchaCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Only a non-empty validation token leads to submission, and the token is
                        // passed on together with the text and the checkbox state.
                        if (!TextUtils.isEmpty(validate)) {
                            submitListener.onSubmit(content, radioButton.isChecked(), validate);
                        }
                    }
                }).startValidation();
    }

    private void clearInputDelayed() {
        // Runs 100 ms later on a Handler bound to the calling thread's looper (the main thread
        // when called from onViewCreated).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdit.getEditableText().clear();
                contentEdit.setText("");
            }
        }, 100);
    }

    /**
     * Two fixed pages: position 0 is the emoji fragment and any other position is the GIF
     * fragment. setInputMode relies on exactly these indices. Both fragments are created once and
     * receive the pager height and this dialog as their listener.
     */
    class EmojiGifPagerAdapter extends FragmentPagerAdapter {

        private EmojiFragment emojiFragment;
        private GifFragment gifFragment;

        public EmojiGifPagerAdapter(FragmentManager fm, int height) {
            super(fm);
            emojiFragment = EmojiFragment.newInstance(height, NewsCommentPopupWindow.this);
            gifFragment = GifFragment.newInstance(height, NewsCommentPopupWindow.this);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return emojiFragment;
            } else {
                return gifFragment;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    private void updateSendButton() {
        // The text watcher and the GIF callbacks can fire while the fragment is not attached, and
        // getResources() needs an attached fragment.
        if (!isAdded() || getActivity() == null)
            return;
        // Example: text "" with no GIF disables the button; text "" with a GIF selected enables
        // it.
        if (selectedGif == null && TextUtils.isEmpty(contentEdit.getEditableText().toString())) {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.send_btn_unenabled));
        } else {
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // Uses contentEdit's window token, so this only works after initViews has set
                // contentEdit.
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
        }
    }

    private void loadHistory() {
        SharedPreferences preferences = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        String history1 = preferences.getString("history1", "");
        String history2 = preferences.getString("history2", "");
        String history3 = preferences.getString("history3", "");

        // A slot with an empty value keeps the visibility it has in the layout.
        if (!TextUtils.isEmpty(history1)) {
            tvEmoji1.setVisibility(View.VISIBLE);
            tvEmoji1.setText(history1);
        }
        if (!TextUtils.isEmpty(history2)) {
            tvEmoji2.setVisibility(View.VISIBLE);
            tvEmoji2.setText(history2);
        }

        if (!TextUtils.isEmpty(history3)) {
            tvEmoji3.setVisibility(View.VISIBLE);
            tvEmoji3.setText(history3);
        }
    }

    private void initViews() {
        this.sendButton = rootView.findViewById(R.id.send_button);
        this.contentEdit = rootView.findViewById(R.id.content_edittext);
        this.facePager = rootView.findViewById(R.id.layout_face);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facePager.getLayoutParams();

        // The pager height follows the screen width, e.g. 1080 px wide gives (int)(1080 ×
        // 0.6293333) = 679 px, and that height is handed to both page fragments.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        layoutParams.weight = screenWidth;
        layoutParams.height = (int) (screenWidth * 0.6293333f);
        facePager.setLayoutParams(layoutParams);

        facePager.setAdapter(new EmojiGifPagerAdapter(getChildFragmentManager(), layoutParams.height));
        facePager.setVisibility(View.GONE);

        // pop_root fills the transparent full-screen window, so a tap outside the panel dismisses
        // the dialog.
        rootView.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener consumes taps inside the panel so they do not reach pop_root and
        // dismiss it.
        rootView.findViewById(R.id.pop_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the user is not logged in, the dialog stays open and a login prompt is
                // shown instead.
                if (BaseUtils.refreshLoginState(activity)) {
                    String content = contentEdit.getText().toString();
                    hideKeyboard(getActivity());
                    if (submitListener != null) {
                        // The dialog stays open until the captcha passes and the submit listener
                        // closes it, so a failed or cancelled check keeps the typed comment.
                        submitComment(content);
                    } else {
                        dismiss();
                    }
                } else {
                    LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(activity,
                            R.style.MediaTodayDialog);
                    loginConfirmDialog.show();
                }
            }
        });

        ivKbSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputMode(1);
                Bundle bundle = new Bundle();
                // Logs one analytics event, with a bundle holding the city name for
                // AppSettings.currentThemeId and a label for the tapped panel.
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("表情", "键盘");
                AnalyticsTracker.getInstance(activity).logEvent("新闻评论_按钮", bundle);
            }
        });
        ivKbGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvGifNew.setVisibility(View.GONE);
                setInputMode(2);
                // Writes the badge flag so showNewBadges keeps this badge hidden in later
                // sessions.
                markNewBadgeSeen("gif_new");
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("表情", "gif");
                AnalyticsTracker.getInstance(activity).logEvent("新闻评论_按钮", bundle);
            }
        });
        ivKbEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvEmojiNew.setVisibility(View.GONE);
                setInputMode(3);
                markNewBadgeSeen("emoji_new");
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("表情", "表情");
                AnalyticsTracker.getInstance(activity).logEvent("新闻评论_按钮", bundle);
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the keyboard-style button layout without calling setInputMode, so
                // inputMode keeps its previous value and the next show reapplies that older mode.
                ivKbSys.setVisibility(View.GONE);
                ivKbGif.setVisibility(View.VISIBLE);
                ivKbEmoji.setVisibility(View.VISIBLE);
                facePager.setVisibility(View.GONE);
            }
        });
        tvEmoji1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends at the end of the text rather than at the cursor, and unlike onTextInput
                // does not update the recent-emoji history.
                contentEdit.getEditableText().append(tvEmoji1.getText().toString());
            }
        });
        tvEmoji2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentEdit.getEditableText().append(tvEmoji2.getText().toString());
            }
        });
        tvEmoji3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentEdit.getEditableText().append(tvEmoji3.getText().toString());
            }
        });

        tvGifClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the GIF may leave nothing to send, so the send button state is
                // recomputed.
                selectedGif = null;
                ivContentGif.setImageDrawable(null);
                llContentGif.setVisibility(View.GONE);
                updateSendButton();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the initial send state, which is disabled unless text or a GIF is already present.
        updateSendButton();
    }

    public NewsCommentPopupWindow(AppCompatActivity activity, CommentPopupWindow.CommentSubmitListener submitListener) {
        this.activity = activity;
        this.submitListener = submitListener;
    }

    private void removeFromList(List<String> list, String value) {
        // Breaking right after the removal ends the for-each before its iterator can detect the
        // change; only the first equal entry is removed.
        for (String item : list) {
            if (item.equals(value)) {
                list.remove(item);
                break;
            }
        }

    }

    // Keeps the three most recently used emojis, newest first.
    private void saveHistory(final String emoji) {
        // Example with history1 "A", history2 "B", history3 "C": saving "B" builds [C,B,A],
        // removes B to give [C,A], then appends B to give [C,A,B], which stores 1=B, 2=A, 3=C.
        // Saving "D" instead gives [C,B,A,D], which stores 1=D, 2=A, 3=B, and C is dropped. On a
        // first use the list is just [D], so only history1 is written.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                SharedPreferences preferences = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
                String history1 = preferences.getString("history1", "");
                String history2 = preferences.getString("history2", "");
                String history3 = preferences.getString("history3", "");
                List<String> list = new ArrayList<>();
                addIfNotEmpty(list, history3);
                addIfNotEmpty(list, history2);
                addIfNotEmpty(list, history1);
                removeFromList(list, emoji);
                list.add(emoji);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("history1", emoji).apply();
                if (list.size() > 1) {
                    editor.putString("history2", list.get(list.size() - 2)).apply();
                }
                if (list.size() > 2) {
                    editor.putString("history3", list.get(list.size() - 3)).apply();
                }
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<Boolean>() {
                    @Override
                    protected void active(Boolean b) {
                    }
                });

    }


    /**
     * Stores the string "false"; showNewBadges treats anything other than "true" as already seen.
     */
    private void markNewBadgeSeen(String string) {
        SharedPreferences pref = activity
                .getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        pref.edit().putString(string, "false").apply();
    }

    //sys,gif,emoji
    private void setInputMode(int mode) {
        // In each mode the button for the active input is hidden and the other two are shown.
        // Modes 2 and 3 hide the keyboard before showing the pager page, and any other value,
        // including 1, hides the pager and refocuses the text field.
        this.inputMode = mode;
        switch (mode) {
            case 2:

                ivKbSys.setVisibility(View.VISIBLE);
                ivKbGif.setVisibility(View.GONE);
                ivKbEmoji.setVisibility(View.VISIBLE);
                hideKeyboard(getActivity());
                facePager.setVisibility(View.VISIBLE);
                facePager.setCurrentItem(1, false);
                break;
            case 3:
                ivKbSys.setVisibility(View.VISIBLE);
                ivKbGif.setVisibility(View.VISIBLE);
                ivKbEmoji.setVisibility(View.GONE);
                hideKeyboard(getActivity());
                facePager.setVisibility(View.VISIBLE);
                facePager.setCurrentItem(0, false);
                break;
            default:
                ivKbSys.setVisibility(View.GONE);
                ivKbGif.setVisibility(View.VISIBLE);
                ivKbEmoji.setVisibility(View.VISIBLE);
                facePager.setVisibility(View.GONE);
                focusAndShowKeyboard(contentEdit);
                break;
        }
    }

    private void showNewBadges() {
        SharedPreferences pref = activity
                .getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // A missing key defaults to "true", so both badges appear until their buttons are first
        // tapped.
        String status = pref.getString("gif_new", "true");
        if (status.equals("true")) {
            tvGifNew.setVisibility(View.VISIBLE);
        }
        status = pref.getString("emoji_new", "true");
        if (status.equals("true")) {
            tvEmojiNew.setVisibility(View.VISIBLE);
        }
    }

    public static void showKeyboard(Activity activity) {
        // Posts to the UI thread and targets whichever view currently holds focus; nothing happens
        // when no view is focused.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
    }

    public void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than forces, so the keyboard ends up in the opposite state from before.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getContentText() {
        // contentEdit is only set once initViews has run, so call this only after the view has
        // been created.
        return contentEdit.getText().toString();
    }

    public EditText getContentEditText() {
        return contentEdit;
    }

    public String getFacebag() {
        return selectedGif == null ? null : selectedGif.getFacebag();
    }

    public void setPendingClear() {
        // The clear happens in the next onViewCreated, so call this before showPopup().
        pendingClear = true;
    }


    public void showPopup(AppCompatActivity activity) {
        // If this instance is already added, a remove transaction is committed before showing it
        // again under the tag "comment".
        if (isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        NewsCommentPopupWindow.super.show(activity.getSupportFragmentManager(),
                "comment");
    }

    @Override
    public void delete() {
        // Triggered by the emoji page and removes the character before the cursor.
        contentEdit.backspace();
    }

    public void focusAndShowKeyboard(final EditText editText) {
        final Handler handler = new Handler();
        // Focuses the field and toggles the soft input after a 100 ms delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                editText.setFocusable(true);
                editText.requestFocus();
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    @Override
    public void onTextInput(String text) {
        // Text from the emoji page is appended at the end and recorded in history; the recent row
        // only reflects it after the next loadHistory.
        contentEdit.getEditableText().append(text);
        saveHistory(text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Color 0 makes the window background fully transparent, and the match-parent size lets
        // pop_root cover the whole screen as its dismiss area.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this call comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.comment_new_popwindow, null);
        ButterKnife.bind(this, rootView);

        // UserSession.currentUser must be non-null here; a positive merch id shows the merch row.
        if (UserSession.currentUser.getNews_merch_id() > 0L) {
            layoutMerch.setVisibility(View.VISIBLE);
        } else {
            layoutMerch.setVisibility(View.GONE);
        }

        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
        }
        // initViews needs the resolved activity and the ButterKnife-bound views, so it comes after
        // both.
        initViews();

        showNewBadges();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views exist by now, so the stored mode, the recent emojis and any pending clear can be
        // applied.
        setInputMode(inputMode);
        loadHistory();
        if (pendingClear) {
            clearInputDelayed();
            pendingClear = false;
        }
    }

    @Override
    public void onGifSelected(FaceBeans faceBeans) {
        llContentGif.setVisibility(View.VISIBLE);
        // Only one GIF is held, so a new selection replaces the previous one; the preview is
        // loaded from the file path as an animated GIF.
        selectedGif = faceBeans;
        GlideHelper.with(getActivity()).
                asGif().load(new File(faceBeans.getPath())).into(ivContentGif);
        updateSendButton();
    }
}
