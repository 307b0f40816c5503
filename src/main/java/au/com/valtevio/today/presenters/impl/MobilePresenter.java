/*
 * Sends a mobile number the user typed to UserRepository2.setInviteObj together with the
 * session token and a device ID, observes the reply on the Android main thread, and passes either
 * the reply's msg or an error text to the view.
 */
package au.com.valtevio.today.presenters.impl;

import android.app.Activity;

import app.callback.TextCallback;

import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class MobilePresenter implements TextCallback {

    private TextCallback.TextEventCallback view;
    private Activity activity;

    public MobilePresenter(TextCallback.TextEventCallback view, Activity activity){
        this.view = view;
        this.activity =activity;
    }

    @Override
    public void onText(String text) {
        Map<String, String> map = new HashMap<>();
        // The token is read from UserSession when onText runs, so the request carries the session
        // value at that moment.
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(activity));
        map.put("mobile",text);
        new UserRepository2().setInviteObj(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {

                    @Override
                    protected void active(JSONObject response) {
                        view.onSecondText(response.optString("msg"));
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A ResultException's message reaches the view unchanged; any other error
                        // becomes a fixed Chinese message meaning setting failed.
                        if (t instanceof ResultException){

                            view.onFirstText(t.getMessage());
                        } else {

                            view.onFirstText("设置失败");
                        }
                    }
                });

    }



}
