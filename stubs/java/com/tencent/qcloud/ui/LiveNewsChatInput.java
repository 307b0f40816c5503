// Stand-in for the Tencent TIMChat demo modules (not the real library): the text box and send button under a
// chat; typing tells the chat view, the button sends the text.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;

public class LiveNewsChatInput extends LinearLayout {
    public enum InputMode {
        NONE, TEXT
    }

    private final EditText editText;
    private ChatView chatView;

    public LiveNewsChatInput(Context context) {
        this(context, null);
    }

    public LiveNewsChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) chatView.sendText();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chatView != null && count > 0) chatView.sending();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setInputMode(InputMode mode) {
        if (mode == InputMode.NONE) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            editText.requestFocus();
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
