/*
 * "My messages": replies to my comments, system notices, likes and replies to my life posts, one
 * tab each. "default_page_index" picks the tab to open on (1 is the notices, which a notice push
 * opens); "nickname", when given, titles the page with the user's name. The badge over each tab
 * shows its unread count as the app keeps it in "user_login_info" (the start's counts, and
 * NewMessageReceiver's for pushed life replies); a tab's fragment clears its badge once shown.
 */
package au.com.valtevio.today.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.user.BlackBean;
import au.com.valtevio.today.utils.BaseUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyMessagesActivity extends SwipeActivity {
    private static final String[] TITLES = {"回复我的", "系统通知", "点赞", "生活回复"};
    private static final int[] BADGES = {R.id.tv_new_reply_count, R.id.tv_new_sys_push, R.id.tv_new_like, R.id.tv_life_reply_count};
    private static final String[] COUNTS = {"sp_new_reply_count", "sp_inform_count", "sp_like_count", "sp_life_reply_count"};
    /** Chat members the user has blocked (ChatUtils.isInBlackList). */
    public static List<BlackBean> blackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        String nickname = getIntent().getStringExtra("nickname");
        ((TextView) findViewById(R.id.head_title)).setText(TextUtils.isEmpty(nickname) ? "我的消息" : nickname + "的消息");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences counts = getSharedPreferences("user_login_info", MODE_PRIVATE);
        for (int i = 0; i < BADGES.length; i++) {
            TextView badge = findViewById(BADGES[i]);
            String count = counts.getString(COUNTS[i], "0");
            badge.setText(count);
            badge.setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? View.GONE : View.VISIBLE);
        }

        ViewPager pager = findViewById(R.id.message_pager);
        pager.setOffscreenPageLimit(TITLES.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            private Object primary;
            private Fragment shown;

            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new SysPushListFragment();
                    case 2:
                        return new NewsReplyFragment();
                    case 3:
                        return new LifeReplyFragment();
                    default:
                        return new MyCommReplyFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                primary = object;
            }

            // The message fragments load when told they are visible, and then reach into this
            // screen (their badge): so they are told once the pager has added them.
            @Override
            public void finishUpdate(@NonNull ViewGroup container) {
                super.finishUpdate(container);
                if (primary != shown && primary instanceof Fragment && ((Fragment) primary).isAdded()) {
                    if (shown != null) shown.setUserVisibleHint(false);
                    shown = (Fragment) primary;
                    shown.setUserVisibleHint(true);
                }
            }
        });
        ((TabLayout) findViewById(R.id.message_tabs)).setupWithViewPager(pager);
        int page = getIntent().getIntExtra("default_page_index", 0);
        pager.setCurrentItem(Math.max(0, Math.min(TITLES.length - 1, page)), false);
    }
}
