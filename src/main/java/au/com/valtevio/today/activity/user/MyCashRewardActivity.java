/*
 * Shows a static reward page. Its info card is placed relative to the logo once layout has run,
 * and its invite row opens InviteFriendActivity. onCreate sets the layout and calls initView,
 * which posts the positioning work and wires the click.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 钱包和我的转发收益页面2
 */
public class MyCashRewardActivity extends SwipeActivity {

    private String TAG = "MyCashRewardActivity";

    private RelativeLayout rlInfo;


    private ImageView ivLogo;

    private RelativeLayout rlInvite;

    private RelativeLayout rootLayout;

    private void initView() {
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        rlInfo = (RelativeLayout)findViewById(R.id.rl_info);
        rootLayout = (RelativeLayout)findViewById(R.id.rl_root);

        // Posting to rootLayout runs the margin calculation after layout, when the logo's measured
        // height is known. Example: a 150 px logo, dip2px returning 138 and a card height of 200
        // give a topMargin of 88.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int logoBottom = ivLogo.getMeasuredHeight() + BaseUtils.dpToPx(MyCashRewardActivity.this,46);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.topMargin = logoBottom - layoutParams.height;
                    rlInfo.setLayoutParams(layoutParams);
                }
            }
        });

        rlInvite = (RelativeLayout)findViewById(R.id.rl_invite);
        rlInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyCashRewardActivity.this, InviteFriendActivity.class);
                // 273 is only a request code; this activity does not override onActivityResult.
                startActivityForResult(intent, 273);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);


            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mycash_reward);

        initView();
    }
}
