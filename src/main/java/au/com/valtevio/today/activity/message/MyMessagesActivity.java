/*
 * "My messages": replies to me, system notices, and the replies under my news and life comments,
 * one tab each. "default_page_index" picks the tab to open on (1 is the notices, which a notice
 * push opens); "nickname", when given, titles the page with the user's name. The life replies
 * tab shows how many replies NewMessageReceiver counted since the page was last opened.
 */
package au.com.valtevio.today.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
    private static final String[] TITLES = {"回复我的", "系统通知", "新闻评论", "生活评论"};
    /** Chat members the user has blocked (ChatUtils.isInBlackList). */
    public static List<BlackBean> blackList;
    private int newLifeReplies;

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

        // Replies counted by NewMessageReceiver are shown on their tab once, then count as seen.
        SharedPreferences prefs = getSharedPreferences("new_message", MODE_PRIVATE);
        newLifeReplies = prefs.getInt(NewMessageReceiver.ACTION_NEW_LIFE_REPLY, 0);
        prefs.edit().remove(NewMessageReceiver.ACTION_NEW_LIFE_REPLY).apply();

        ViewPager pager = findViewById(R.id.message_pager);
        pager.setOffscreenPageLimit(TITLES.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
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
                return position == 3 && newLifeReplies > 0 ? TITLES[position] + "(" + newLifeReplies + ")" : TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.message_tabs)).setupWithViewPager(pager);
        int page = getIntent().getIntExtra("default_page_index", 0);
        pager.setCurrentItem(Math.max(0, Math.min(TITLES.length - 1, page)), false);
    }
}
