/*
 * Shows a toolbar and a test text view; tapping the view opens a popup at the bottom of the screen
 * that lists six hard-coded VidJsonBean entries through VidJsonAdapter. While the popup is open,
 * the window alpha is lowered to 0.6. Both picking an item and dismissing the popup set the alpha
 * back to 1. The popup's height is wrap-content unless the list has more than eight entries, in
 * which case it is fixed at 450 dp.
 */
package au.com.valtevio.today.activity.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.VidJsonAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends SwipeActivity implements View.OnClickListener {
    private TextView testView;
    private String tag = "InviteFriendActivity";
    private Handler handler = new Handler();

    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        ((TextView) this.findViewById(R.id.head_title)).setText("邀请好友");
        this.findViewById(R.id.backBtn).setOnClickListener(this);
        testView = this.findViewById(R.id.tv_test);

        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inflated with a null parent, so the list layout is attached only when the popup
                // window shows it.
                View view = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                ListView listView = view.findViewById(R.id.listview);
                // Six entries with identical key and value are added, five inside scoped blocks
                // and one after them; the blocks let each entry reuse the name t.
                List<VidJsonBean> mVidJsonBeans = new ArrayList<>();
                {
                    VidJsonBean t = new VidJsonBean();
                    t.setKey("1233");
                    t.setValue("aaaa");
                    mVidJsonBeans.add(t);
                }
                {
                    VidJsonBean t = new VidJsonBean();
                    t.setKey("1233");
                    t.setValue("aaaa");
                    mVidJsonBeans.add(t);
                }
                {
                    VidJsonBean t = new VidJsonBean();
                    t.setKey("1233");
                    t.setValue("aaaa");
                    mVidJsonBeans.add(t);
                }
                {
                    VidJsonBean t = new VidJsonBean();
                    t.setKey("1233");
                    t.setValue("aaaa");
                    mVidJsonBeans.add(t);
                }
                {
                    VidJsonBean t = new VidJsonBean();
                    t.setKey("1233");
                    t.setValue("aaaa");
                    mVidJsonBeans.add(t);
                }


                VidJsonBean t = new VidJsonBean();
                t.setKey("1233");
                t.setValue("aaaa");
                mVidJsonBeans.add(t);

                listView.setAdapter(new VidJsonAdapter(TestActivity.this, mVidJsonBeans));

                // With six entries the size check below is false, so the height stays
                // WRAP_CONTENT; nine or more entries would switch it to 450 dp converted to
                // pixels.
                int heght = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (mVidJsonBeans.size() > 8) {
                    heght = BaseUtils.dpToPx(TestActivity.this, 450);
                }

                // The popup spans the parent's full width and uses the height chosen above.
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, heght);

                popupWindow.setAnimationStyle(R.style.popupwindow_bottom);

                // Focusable and outside-touchable, together with a non-null background, let a tap
                // outside the popup or the back key close it, and closing it runs the dismiss
                // listener.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupWindow.dismiss();
                        // Restores full opacity so the screen behind no longer looks dimmed once
                        // the popup closes.
                        WindowManager.LayoutParams lp = TestActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        TestActivity.this.getWindow().setAttributes(lp);
                        TestActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Dismissing here also runs the dismiss listener, so the alpha restore
                        // below happens twice on an item tap.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        WindowManager.LayoutParams lp = TestActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        TestActivity.this.getWindow().setAttributes(lp);
                        TestActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
                // Anchored at the bottom centre of rl_root with no offset; this runs from a click,
                // after the activity's layout is attached.
                popupWindow.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // 弹出时调暗背景
                WindowManager.LayoutParams lp = TestActivity.this.getWindow().getAttributes();
                // An alpha of 0.6 dims the activity's own window while the popup sits above it;
                // the two listeners above set it back to 1.
                lp.alpha = 0.6f;
                TestActivity.this.getWindow().setAttributes(lp);
                TestActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_test must contain head_title, backBtn, tv_test and rl_root, which initView and
        // the click handler look up by id.
        this.setContentView(R.layout.activity_test);
        this.initView();
    }

    @Override
    public void onClick(View v) {

    }
}
