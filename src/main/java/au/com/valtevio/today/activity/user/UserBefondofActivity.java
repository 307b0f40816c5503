/*
 * Lets the user choose news interest categories from a three-column grid and save them. loadData
 * combines two sources: a category list read through ContentCache and parsed from JSON into
 * BefondofBean items, and the user's saved likes from UserRepository2. markLikedItems merges them
 * by checking each saved name in the list, and the adapter receives the result on the main thread.
 * The next button sends every checked name through setUserBefondof and, on success, sets a flag
 * in the "first_pref" preferences and closes the screen. The FROM_SETTING extra switches between a
 * settings mode, where back and swipe close the screen, and a guided mode, where back is ignored
 * and skipping shows a dialog.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import io.reactivex.annotations.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.BefondofBean;
import au.com.valtevio.today.beans.NewsLikes;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.SkipSettingSpan;
import au.com.valtevio.today.vadapters.BefondofGridAdapter;
import au.com.valtevio.today.views.GridDividerDecoration;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import com.smarx.notchlib.NotchScreenManager;

import io.reactivex.functions.Function;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBefondofActivity extends SwipeActivity {

    private BefondofGridAdapter adapter;
    /**
     * Defaults to true, so an intent without FROM_SETTING behaves as settings mode; onCreate
     * overwrites the value before initView runs.
     */
    private boolean fromSetting = true;

    /**
     * Compares each bean's name with itemId and returns the first matching index, or -1 when
     * nothing matches.
     */
    private int indexOfName(List<BefondofBean> gradDatas, String itemId) {
        int size = gradDatas.size();
        for (int i = 0; i < size; i++) {
            BefondofBean gradBean = gradDatas.get(i);
            if (gradBean.getName().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    // 将用户已保存的喜好在列表中标为选中
    private List<BefondofBean> markLikedItems(List<BefondofBean> items, NewsLikes newsLikes) throws Exception {
        // Null or empty likes leave every item unchecked and return the list unchanged.
        if (newsLikes.getNews_likes() != null && newsLikes.getNews_likes().size() > 0) {
            List<String> faceRows = newsLikes.getNews_likes();

            // Each saved name costs a full scan. Names that are not in the list are skipped, and
            // only the first of any duplicate names is checked. For example, list [A, B, C] with
            // likes [C, X] checks C and ignores X.
            for (String name : faceRows) {
                int index = indexOfName(items, name);
                if (index >= 0) {
                    BefondofBean bean = items.get(index);
                    bean.setCheck(true);
                }
            }
        }
        return items;
    }

    private void loadData() {
        // The progress bar is hidden again in both subscriber paths below.
        showProgressBar(false, true, "");
        Flowable.zip(ContentCache.getInstance()
                .load("http://cdn36.newsfeed.example/config/appInfo/sortDtdata.json", getApplicationContext())
                .map(new Function<String, List<BefondofBean>>() {
                    @Override
                    public List<BefondofBean> apply(@NonNull String responseBody) throws Exception {
                        JSONObject rootJson = new JSONObject(responseBody);
                        // The categories are read from a fixed key in the root object;
                        // getJSONArray throws when the key is missing, and that failure goes to
                        // the onError path.
                        JSONArray jsondata = rootJson.getJSONArray("1630041528");

                        List<BefondofBean> gradDatas = new ArrayList<>();
                        // Only tid and name are copied. The check flag is left for markLikedItems
                        // to set.
                        for (int i = 0; i < jsondata.length(); i++) {
                            JSONObject tidName = jsondata.getJSONObject(i);
                            BefondofBean tidNameBean = new BefondofBean();
                            tidNameBean.setTid(tidName.getString("tid"));
                            tidNameBean.setName(tidName.getString("name"));
                            gradDatas.add(tidNameBean);
                        }
                        return gradDatas;
                    }
                })
                .subscribeOn(Schedulers.newThread()), new UserRepository2().getUserBefondof(), (list, likes) -> markLikedItems(list, likes))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<BefondofBean>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideProgressBar();
                    }

                    @Override
                    protected void active(List<BefondofBean> bean) {
                        hideProgressBar();
                        // The list arrives already marked, so saved choices appear checked the
                        // first time the grid is shown.
                        adapter.setItems(bean);
                    }
                });
    }

    private void saveLikes() {
        List<BefondofBean> data = adapter.getItems();
        // Returns before the progress bar is shown, so nothing is left to hide.
        if (data == null) {
            return;
        }
        // Collects checked names in grid order; if nothing is checked, an empty array is sent.
        List<String> newsLikes = new ArrayList<>();
        for (BefondofBean bean : data) {
            if (bean.isCheck()) {
                newsLikes.add(bean.getName());
            }
        }
        // A correctly sized array is passed to toArray so the repository receives a String[]
        // filled in place.
        String[] isLikes = new String[newsLikes.size()];
        isLikes = newsLikes.toArray(isLikes);

        showProgressBar(false, true, "");
        new UserRepository2().setUserBefondof(isLikes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject bean) {
                        hideProgressBar();
                        // news_like_checked is written only after the server call succeeds; on
                        // error the flag is untouched and the screen stays open.
                        SharedPreferences sharedPreferences = getSharedPreferences("first_pref",
                                Context.MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean("news_like_checked", true).apply();
                        Toast.makeText(UserBefondofActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        UserBefondofActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideProgressBar();
                    }
                });
    }

    private void showSkipDialog() {
        final Dialog dialog = new Dialog(this);
        // The dialog can't be cancelled, so only the select button closes it, and that button
        // finishes the whole activity.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.abn_befondof_dialog);
        // A fully transparent window background means only the layout's own content is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        String tips = getString(R.string.befondof_skip_dialog_tips);
        SpannableString spannable = new SpannableString(tips);
        String search_str = "【个人中心-系统设置-编辑阅读喜好】";
        // The span covers exactly the bracketed text, which has 18 characters: if it starts at
        // index 10, the span runs from 10 to 28. The tip resource must contain that text
        // unchanged, because indexOf returns -1 when it is absent.
        int search_index = tips.indexOf(search_str);

        SkipSettingSpan mSkipSettingSpan = new SkipSettingSpan(UserBefondofActivity.this);
        spannable.setSpan(mSkipSettingSpan, search_index, search_index + search_str.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((QMUISpanTouchFixTextView) (dialog.findViewById(R.id.tv_clause_conent))).setText(spannable);
        ((QMUISpanTouchFixTextView) (dialog.findViewById(R.id.tv_clause_conent))).setMovementMethodDefault();

        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserBefondofActivity.this.finish();
            }
        });

        dialog.show();
    }

    private void initView() {
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        // 刘海高于状态栏时按刘海底部调整标题栏高度
        NotchScreenManager.getInstance().getNotchInfo(this, new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo ret) {
                // ret.notchRects.get(0) is read only after ret.hasNotch passes the && check. If its bottom exceeds
                // status_padding, toolbar height becomes that bottom plus 60 dp, otherwise
                // status_padding plus 60 dp. For example, bottom 120 px with padding 72 px gives
                // 120 px + 60 dp.
                boolean isNotch = ret.hasNotch && ret.notchRects.get(0).bottom > UserBefondofActivity.this.getResources()
                        .getDimensionPixelOffset(R.dimen.status_padding);
                Rect rect = null;
                if (isNotch) {
                    rect = ret.notchRects.get(0);
                }
                if (rect != null) {
                    ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
                    layoutParams.height = rect.bottom + BaseUtils.dpToPx(UserBefondofActivity.this, 60f);
                    mToolbar.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
                    layoutParams.height = UserBefondofActivity.this.getResources()
                            .getDimensionPixelOffset(R.dimen.status_padding) + BaseUtils.dpToPx(UserBefondofActivity.this,
                            60f);
                    mToolbar.setLayoutParams(layoutParams);
                }
            }

        });
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip time is stored before the branch, so it is recorded whether the screen
                // closes at once or the dialog appears.
                SharedPreferences sharedPreferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                sharedPreferences.edit().putLong("news_like_last_sikp", System.currentTimeMillis()).apply();
                if (fromSetting) {
                    UserBefondofActivity.this.finish();
                } else {
                    showSkipDialog();
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_befondof_list);
        // Three vertical columns, with items placed into whichever column is currently shortest.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_befondof_guide_bg);
        recyclerView.addItemDecoration(new GridDividerDecoration(drawable));
        // The adapter is created here and stored in the field that loadData and saveLikes use, so
        // initView must run before loadData, as onCreate does.
        recyclerView.setAdapter(adapter = new BefondofGridAdapter(this));
        findViewById(R.id.to_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLikes();
            }
        });
    }

    @Override
    protected boolean swipeEnable() {
        // Swipe-to-close follows the same mode flag as the back key.
        return fromSetting;
    }

    @Override
    public void onBackPressed() {
        // In guided mode the back press is ignored, so the skip and next buttons are the only ways
        // out.
        if (this.fromSetting) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_befondof);
        // Read before initView so the skip handler and back handling follow the caller's choice.
        fromSetting = getIntent().getBooleanExtra("FROM_SETTING", true);
        this.initView();
        this.loadData();
    }
}
