/*
 * Shows an About screen with a list of text entries, and tapping one opens a web page for it. Each
 * entry has a built-in fallback URL, but onCreate also requests a remote JSON config whose
 * "aboutRows" array is stored in rows once the subscriber receives it. On each click, onClick sets
 * title and findUrl prefers a config row with that same title, so remote rows can redirect entries
 * without changing the code. Until rows arrives, or if it never does, every click uses its
 * fallback.
 */
package au.com.valtevio.today.activity.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.WebViewActivity;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.NewsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAboutIndexActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MyAboutIndexActivity";

    private TextView tv_us;
    private TextView tv_intro;
    private TextView tv_brand;
    private TextView tv_business;
    private TextView tv_call;
    private TextView tv_join;
    private TextView tv_disclaimer;
    /**
     * Title of the most recently tapped entry; it is both the lookup key for findUrl and the
     * heading passed to openUrl.
     */
    private String title;
    /**
     * Null until the subscriber in onCreate delivers the remote array; read on every click.
     */
    private JSONArray rows;

    // 优先使用远程配置中与标题匹配的链接，否则使用默认链接
    private String findUrl(String fallback, String currentItemTitle) {
        // With no config loaded yet, or an empty array, the hard-coded fallback is returned
        // unchanged.
        if (rows == null || rows.length() == 0) return fallback;
        int count = rows.length();
        for (int i = 0; i < count; i++) {
            JSONObject row = rows.optJSONObject(i);
            // The first row whose "title" equals the tapped title wins, and later duplicates are
            // ignored; optString gives "" for a missing title, so such rows never match a
            // non-empty title.
            if (row != null && row.optString("title").equals(currentItemTitle)) {
                // A matching row without a "url" key still yields the fallback.
                return row.optString("url", fallback);
            }
        }
        return fallback;
    }

    //获取 versionName
    private String getCurrentVersion(){
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo;
        // Kept as the result if the package lookup throws.
        String version = "1.0";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void initView() {
        // The back button simply finishes this activity.
        findViewById(R.id.backBtn)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        //公司介绍
        tv_us = (TextView) findViewById(R.id.tv_us);
        // Every entry shares this activity's onClick, which branches on the view id.
        tv_us.setOnClickListener(this);
        //合作品牌
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_brand.setOnClickListener(this);
        //商务合作
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_business.setOnClickListener(this);
        //联系我们
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        //加入我们
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_join.setOnClickListener(this);
        //免责声明
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        tv_disclaimer.setOnClickListener(this);
        //特别鸣谢
        findViewById(R.id.tv_thanks).setOnClickListener(this);
        //评论版规
        findViewById(R.id.tv_comment).setOnClickListener(this);
        //隐私政策
        findViewById(R.id.tv_privacystatement).setOnClickListener(this);
    }

    /**
     * Returns null when "aboutRows" is absent or not an array, which findUrl treats like no
     * config; a malformed body throws instead.
     */
    private static JSONArray parseRows(String body) throws Exception {
        JSONObject response = new JSONObject(body);
        return response.optJSONArray("aboutRows");
    }

    public void openUrl(String url,String title){

        // Any URL containing this host text goes to NewsUtils.openVideoSiteUrl and never reaches
        // WebViewActivity.
        if(url.contains("video-site.example")){
            NewsUtils.openVideoSiteUrl(this,url);

        }else {

            // The page receives its title and URL through the bundle, plus a from_activity marker
            // naming this screen.
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            intent.putExtra("from_activity", "MyAboutIndexActivity");
            intent.putExtras(bundle);
            // 设置浏览器栈
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnim(this, intent);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 公司介绍
            case R.id.tv_us:
                // Example: tapping tv_us sets this title, findUrl looks for a config row with the
                // same title and returns its url, otherwise the corp-site root.
                title = "关于我们";
                openUrl(findUrl("http://www.corp-site.example", title), title);
                break;
            // 合作品牌
            case R.id.tv_brand:
                title = "合作品牌";
                openUrl(findUrl("http://www.corp-site.example/ourclients.html", title), title);
                break;
            // 商务合作
            case R.id.tv_business:
                title = "商务合作";
                openUrl(findUrl("http://company-portal.example/wap/vip.php", title), title);
                break;
            // 联系我们
            case R.id.tv_call:
                title = "联系我们";
                openUrl(findUrl("http://www.company-portal.example/wap/contact.php", title), title);
                break;
            // 加入我们
            case R.id.tv_join:
                title = "加入我们";
                openUrl(findUrl("http://www.company-portal.example/wap/joinus.php", title), title);
                break;
            // 免责声明
            case R.id.tv_disclaimer:
                title = "免责声明";
                openUrl(findUrl("https://www.company-portal.example/discharge_statement.html", title), title);
                break;
            // 特别鸣谢
            case R.id.tv_thanks:
                title = "特别鸣谢";
                openUrl(findUrl("http://company-portal.example/thanks.html", title), title);
                break;
            // 评论版规
            case R.id.tv_comment:
                title = "评论版规";
                openUrl(findUrl("https://cdn36.static-host.example/h5/doc/versionRule.html", title), title);
                break;
            // 隐私政策
            case R.id.tv_privacystatement:
                title = "隐私政策";
                openUrl(findUrl("https://h5.app-pages.example/privacystatement/index.html", title), title);
                break;
            // Ids without a case do nothing.
            default:

                break;
        }

    }

    public void setupViews() {

    }

    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_index);

        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        // Hides publish_btn and sets the header text in the inflated layout.
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.head_title);
        textView.setText("关于");

        // Must follow setContentView, since findViewById needs the inflated layout.
        initView();

        String usercenterIconJson="https://cdn36.app-pages.example/config/appInfo/usercenter_icon.json";
        String url=usercenterIconJson;
        // Clicks made before this request delivers use fallback URLs; if active is never called,
        // rows stays null for the activity's lifetime.
        ContentCache.getInstance()
                        .load(url,getApplicationContext())
                        .map(s -> parseRows(s))
                        .subscribe(new ErrorToastSubscriber<JSONArray>() {
                            @Override
                            protected void active(JSONArray rows) {
                                // Qualified with the outer instance because the callback parameter
                                // shadows the rows field.
                                MyAboutIndexActivity.this.rows = rows;
                            }
                        });
    }
}
