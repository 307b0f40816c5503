/*
 * Despite its name, this screen loads the invite-friend layout with the title "邀请好友" and a gray
 * toolbar. Tapping rl_invite opens InviteFriendListActivity with the slide transition. The back
 * button is registered to the activity's onClick.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class AddCardActivity extends SwipeActivity implements View.OnClickListener{
    private String logTag = "InviteFriendActivity";
    private RelativeLayout inviteLayout;
    private RelativeLayout shareLayout;
    private ImageView headerImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
    }

    private void initView() {
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("邀请好友");
        findViewById(R.id.backBtn).setOnClickListener(this);

        // The invite row uses its own listener rather than the activity's onClick.
        findViewById(R.id.rl_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddCardActivity.this,InviteFriendListActivity.class);
                BaseUtils.startActivityWithAnim(AddCardActivity.this,intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
    }
}
