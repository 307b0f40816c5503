/*
 * A bottom-anchored popup with a text field and send and cancel buttons for writing a comment.
 * Send hides the keyboard, and a signed-out user sees a login dialog. For a signed-in user, send
 * starts CaptchaValidator, and a non-empty pass value hands the text to
 * CommentSubmitListener.onSubmit. The popup is dismissed right after validation starts, without
 * waiting for onSubmit. Touches above the inner panel dismiss it, and several helpers show, toggle
 * or focus the soft keyboard around showPopup.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.server.ErrorToastSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class CommentPopupWindow extends PopupWindow {
    private final static String TAG="CommentPopupWindow";

    private Activity activity;
    private View contentView;

    private TextView sendButton;
    private TextView cancelButton;
    private EditText contentEditText;
    private RelativeLayout popLayout;

    /**
     * May be null; send then only hides the keyboard and dismisses.
     */
    private CommentSubmitListener listener;

    public CommentPopupWindow(Activity activity, CommentSubmitListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void submitComment(String content) {

        // phone and phoneCode from the validator are ignored. Only a non-empty pass calls
        // onSubmit, with needByPhone false and pass as the code. onError does nothing, so no
        // submit happens on a validation error.
        CaptchaValidator.create().setContext(activity).setListener(new CaptchaValidator.CaptchaCallback() {
            @Override
            public void onValidate(String phone, String pass, String phoneCode) {

                if(!TextUtils.isEmpty(pass)){

                    listener.onSubmit(content, false, pass);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

        }).startValidation();
    }

    public interface CommentSubmitListener {

        /**
         * content is the raw field text, and code carries the validator's pass value.
         */
        void onSubmit(String content, boolean needByPhone, String code);
    }

    private void hideKeyboard(Activity activity) {

        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        }
    }

    private void initView()
    {

        // Inflated with a null parent, so the root's layout params are not applied; the width and
        // height set below decide the size.
        contentView = LayoutInflater.from(activity).inflate(R.layout.comment_popwindow, null);

        sendButton = (TextView)contentView.findViewById(R.id.send_button);
        cancelButton = (TextView)contentView.findViewById(R.id.cancel_button);
        contentEditText = (EditText) contentView.findViewById(R.id.content_edittext);
        popLayout = (RelativeLayout) contentView.findViewById(R.id.pop_layout);

        // Set content view
        this.setContentView(contentView);

        // Default properties
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take input. Outside touches plus a non-null background let
        // taps outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        contentView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch above the top of pop_layout counts as outside the visible panel. For
                // example, a tap at y 120 dismisses when the panel starts at 400. Returning true
                // consumes every touch on the root.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(y<height){

                        new StringBuilder().append("CommentPopupWindow onTouch y < height dismiss = ").append(y);

                        dismiss();
                        hideKeyboard(activity);
                    }
                }
                return true;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(activity);
                // The keyboard is hidden before the login check, so it is gone even when the login
                // dialog opens.
                if (BaseUtils.refreshLoginState(activity)) {

                    String content = contentEditText.getText().toString();

                    if (listener != null) {

                        submitComment(content);
                    }

                    dismiss();
                } else {
                    LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                    loginConfirmDialog.show();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                hideKeyboard(activity);
            }
        });
    }

    /**
     * Runs on the UI thread and shows the keyboard for whichever view has focus, doing nothing
     * when none does.
     */
    public static void showKeyboard(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    View focusView = activity.getCurrentFocus();
                    if (focusView != null) {
                        inputMethodManager.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
    }

    public void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            // Toggles only when the input method reports itself active.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getContent() {
        return contentEditText.getText().toString();
    }

    public EditText getEditText() {
        return contentEditText;
    }

    public void clearContent() {
        contentEditText.setText("");
    }

    public void showPopup(Activity activity, View parentView)
    {

        // Anchors the popup at the bottom centre of parentView's window with no offset, and asks
        // for the keyboard straight afterwards.
        this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm!=null && contentEditText!=null){
            imm.showSoftInput(contentEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Works on the field passed in rather than this popup's own contentEditText.
     */
    public void focusAndShowKeyboard(final Activity activity, final EditText contentEditText){

        io.reactivex.Flowable.timer(300L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Long>() {
            @Override
            protected void active(Long tick) {
                // The popup may have been dismissed before this callback runs, so focus and the
                // keyboard are only touched while it is still showing.
                if(CommentPopupWindow.this.isShowing()){
                    // Focusability is forced on first, because requestFocus fails on a view that
                    // cannot take focus.
                    contentEditText.setFocusable(true);
                    contentEditText.setFocusableInTouchMode(true);
                    contentEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

}
