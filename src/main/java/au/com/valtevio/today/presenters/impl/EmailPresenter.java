/*
 * Submits an email address entered by the user: onText wraps it in a request map, sends it through
 * UserRepository2.emailSend with results observed on the Android main thread, and reports back
 * through the view's two text callbacks, onSecondText on success and onFirstText on failure.
 */
package au.com.valtevio.today.presenters.impl;

import android.app.Activity;

import app.callback.TextCallback;

import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class EmailPresenter implements TextCallback {

    private TextCallback.TextEventCallback view;
    private Activity activity;

    public EmailPresenter(TextCallback.TextEventCallback view, Activity activity){
        this.view = view;
        this.activity =activity;
    }

    @Override
    public void onText(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("email",text);
        UserRepository2 repository = new UserRepository2();
        repository.emailSend(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {

                    @Override
                    protected void active(JSONObject response) {
                        // optString yields an empty string, not null, when the response has no msg
                        // field.
                        view.onSecondText(response.optString("msg"));
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A ResultException's message is shown as is; any other throwable is
                        // replaced by a fixed Chinese message meaning operation failed.
                        if (t instanceof ResultException){

                            view.onFirstText(t.getMessage());
                        } else {

                            view.onFirstText("操作失败");
                        }
                    }
                });

    }
}
