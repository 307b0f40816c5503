/*
 * A clickable span on a comment author that opens that user's profile. A signed-in user's click
 * records an analytics event and starts UserCenterActivity with the uid. It also adds a position
 * extra chosen by the hosting content screen. Anonymous ids only show a toast, and signed-out
 * users get a login prompt.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

import org.json.JSONObject;

public class UserAvatarClickSpan extends QMUITouchableSpan {

    private String tag = "CommentClickSpan";
    private Context context;
    private String userId;

    public UserAvatarClickSpan(String id, Context context) {

        // Passes the brand colour twice and transparent twice to TouchableSpan, all resolved from
        // this context.
        super(ContextCompat.getColor(context, R.color.melbourne_color_new),
                ContextCompat.getColor(context, R.color.melbourne_color_new),
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.transparent));

        this.userId = id;
        this.context = context;
    }

    @Override
    public void onSpanClick(View widget) {
        if (BaseUtils.refreshLoginState(context)) {

            try {

                // A null or empty id, or one equal to ChatUtils.sendFlag, is treated as anonymous
                // and opens nothing.
                if (BaseUtils.isEmptyOrNull(userId) || userId.equals(ChatUtils.sendFlag)) {

                    Toast.makeText(context, "匿名用户", Toast.LENGTH_SHORT).show();
                    return;

                }

                // Tracking failures are only logged, so they never stop the navigation below.
                try {
                    JSONObject prop = new JSONObject();
                    prop.put("位置", "评论");
                    UserUtils.trackEvent(context, "点击用户头像", prop);
                } catch (Exception e) {
                    DebugLog.logWarning(tag, "recordEvent e", e.getMessage());
                }

                Intent intent=new Intent(context, UserCenterActivity.class);
                intent.putExtra("uid", userId);
                // position is "0", "1" or "2" for news, tucao and life content hosts; any other
                // host sends no position extra.
                if (context instanceof NewsContentActivity) {
                    intent.putExtra("position", "0");
                }

                if (context instanceof TucaoContentActivity) {
                    intent.putExtra("position", "1");
                }


                if (context instanceof LifeContentActivity) {
                    intent.putExtra("position", "2");
                }
                DebugLog.logWarning(tag, "点击头像 uid", userId);
                // The cast needs the context to be an Activity; otherwise the ClassCastException
                // lands in the outer catch and is only logged.
                BaseUtils.startActivityWithAnim((Activity) context,intent);



            } catch (Exception e) {
                DebugLog.logWarning(tag, "getUid e", e.getMessage());
            }
        } else {

            LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
            loginConfirmDialog.show();

        }
    }
}
