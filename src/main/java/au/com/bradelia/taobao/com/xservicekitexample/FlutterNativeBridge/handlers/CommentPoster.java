/*
 * Runs one comment-posting flow for a bridge caller. show opens a CommentPopupWindow, and its
 * captcha callback leads to postComment. That sends the comment through CommentRepository and
 * reports either the created comment as a map or null to the callback. The submitted flag ties the
 * popup's dismiss listener to the request result: a successful post marks it before the popup is
 * dismissed, and any other dismissal reports null. A single ProgressDialog is created lazily and
 * reused across attempts.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;

import bradelia.taobao.com.xservicekit.handler.MessageResult;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class CommentPoster {
    private final Activity activity;
    private final MessageResult<Map> callback;
    private final Map params;

    /**
     * Created lazily in show and kept for later calls, so its dismiss listener is attached only
     * once.
     */
    private CommentPopupWindow dialog;
    private ProgressDialog progressDialog;
    private CommentRepository repository;
    /**
     * Set only after a successful post. It stays true for the rest of this instance's life.
     */
    private boolean submitted;

    /**
     * params supplies "nid", and optionally "cid" and "pid" when replying to an existing comment.
     */
    public CommentPoster(MessageResult<Map> callback, Map params, Activity activity) {
        this.callback = callback;
        this.params = params;
        this.activity = activity;
        this.repository = new CommentRepository();
    }

    private void showProgress() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {//如果开启
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // Built once and reused. It cannot be cancelled, so it stays up until hideProgress,
        // finishPosting or the error handler dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            WindowManager.LayoutParams p = progressDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            // These sizes are raw pixel values on the dialog window, not dp.
            p.width = 200;
            p.height = 100;
            p.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(p);

        }
        progressDialog.show();
    }

    private void onCaptchaResult(String errorMsg, boolean isSucceed, String responseToken) {
        // The code posts only when errorMsg is non-empty and shows the "content empty" toast
        // otherwise. isSucceed is never consulted.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (BaseUtils.refreshLoginState(activity)) {
                // The text comes from the popup at this moment, and the captcha token is passed
                // through to the request.
                postComment(dialog.getContent(), responseToken);
            } else {//未登陆
                new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
            }
        } else {

            Toast.makeText(activity, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void postComment(String content, String captchaToken) {
        showProgress();
        // A request counts as a reply when "cid" is present. Only then are "pid" and "cid" sent.
        boolean isReplyingComment = params.get("cid") != null;

        // UserSession.currentUser must be set here. onCaptchaResult checks the login before
        // calling this method.
        String nickname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(nickname)) {
            nickname = "";
        }
        Map paramMap = new HashMap();
        paramMap.put("token", UserSession.token);
        paramMap.put("sbID", BaseUtils.loadClientId(this.activity));
        // A missing "nid" is sent as the string "null" because of the concatenation.
        paramMap.put("nid", params.get("nid") + "");
        paramMap.put("uname", nickname);
        paramMap.put("subject", content);
        paramMap.put("ip", BaseUtils.getConfigValue(this.activity));
        paramMap.put("device", BaseUtils.getDeviceModel());
        paramMap.put("lat", BaseUtils.getLatitude() + "");
        paramMap.put("lng", BaseUtils.getLongitude() + "");

        if (isReplyingComment) {
            paramMap.put("pid", params.get("pid") + "");
            paramMap.put("cid", params.get("cid") + "");
        }

        paramMap.put("h-captcha-response", captchaToken);
        // The response JSON is mapped to a CommentBean by the Function. The chain receives
        // AndroidSchedulers.mainThread() before the subscriber, whose callbacks show toasts and
        // dismiss dialogs.
        repository.fetchVideoComments(paramMap)
                .map(new Function<JSONObject, CommentBean>() {
                    @Override
                    public CommentBean apply(JSONObject jsonObject) throws Exception {
                        Gson gson = new Gson();
                        JSONObject jsonObjectData = null;
                        try {
                            // Only the "data" object of the response is converted to a
                            // CommentBean.
                            jsonObjectData = jsonObject.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(jsonObjectData.toString(), type);
                        // When the server's comment has no name, the name, avatar and level title
                        // are filled in from the current user.
                        if (BaseUtils.isEmptyOrNull(commentBean.getName())) {
                            commentBean.setName(UserSession.currentUser.getNickyname());
                            commentBean.setAvatar(UserSession.currentUser.getPhoto());
                            commentBean.setLevel_title(UserSession.currentUser.getLevel_title());
                        }
                        return commentBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<CommentBean>(activity) {
                    @Override
                    protected void active(CommentBean commentBean) {
                        // submitted must be set before finishPosting dismisses the popup.
                        // Otherwise the dismiss listener would also report null.
                        submitted = true;
                        Gson gson = new Gson();
                        // The bean goes through Gson to JSON and fastjson back to a Map, so the
                        // callback receives the bean's fields by their Gson names.
                        Map commentMap = (Map)JSON.parse(gson.toJson(commentBean));
                        callback.success(commentMap);
                        finishPosting();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the progress dialog is closed and the popup stays open; the
                        // caller gets null when the popup is dismissed. A ResultException shows its
                        // own message; anything else shows the generic network toast.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (error instanceof ResultException) {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        } else showNetworkError();
                    }
                });
    }

    private void showNetworkError() {
        Toast.makeText(activity, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
    }

    private void finishPosting() {
        if (dialog != null) {
            // The content is cleared before dismissing, so the next show on this instance starts
            // with an empty input.
            dialog.clearContent();
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the comment popup anchored at the bottom centre of the activity's content view,
     * showing the keyboard first.
     */
    public void show() {
        if (dialog == null) {
            dialog = new CommentPopupWindow(activity, (errorMsg, isSucceed, responseToken) -> {
                onCaptchaResult(errorMsg, isSucceed, responseToken);
            });
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal without a successful post reports null, so the caller always
                    // receives an answer.
                    if (!submitted) {
                        callback.success(null);
                    }
                }
            });
        }
        //默认显示输入法
        CommentPopupWindow.showKeyboard(activity);
        dialog.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
