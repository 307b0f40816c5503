/*
 * Static about screen that shows the team and disclaimer text, recolours the root layout and can
 * open an email chooser. In onCreate the layout is inflated, link underlines are stripped from two
 * optional text views, the back button and title are wired, the HTML body is rendered, and the
 * background is set. perform_mail takes the clicked view and only fills a recipient when that view
 * is the contact email text. The two data and listener hooks are left empty because all setup
 * happens in onCreate.
 */
package au.com.valtevio.today.activity.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.URLSpanNoUnderline;

public class AboutDeveloperActivity extends BaseActivity {
    private TextView headTitle;
    private ImageView backButton;

    public static final String FRAGMENT_TAG = "AboutDeveloperFragment";

    private TextView developerText;

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout.
     */
    private void initBackButtonAndTitle() {
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDeveloperActivity.this.finish();
            }
        });

        headTitle = findViewById(R.id.headTV);
        headTitle.setText("开发团队");
    }

    /**
     * Rebuilds every URLSpan in place with the same URL, range and zero flags, so links stay
     * clickable but lose their underline. getSpans returns an array, so removing spans inside the
     * loop does not disturb the iteration.
     */
    public static void replaceUrlSpansWithNoUnderline(Spannable spannable) {
        final URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);

            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
    }

    private TextView contactEmailView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_developer);
        TextView linkToChineseView = (TextView) findViewById(R.id.linkToChinese);
        TextView linkToEnglishView = (TextView) findViewById(R.id.linkToEnglish);

        // Only a missing view is guarded. The cast still assumes the view's text is Spannable,
        // such as text built from linked HTML, and throws otherwise.
        if (linkToChineseView != null) {
            replaceUrlSpansWithNoUnderline((Spannable) linkToChineseView.getText());
        }
        if (linkToEnglishView != null) {
            replaceUrlSpansWithNoUnderline((Spannable) linkToEnglishView.getText());
        }

        contactEmailView = (TextView)findViewById(R.id.contactEmailContent);
        initBackButtonAndTitle();

        developerText = findViewById(R.id.developerText);
        // Each block is wrapped in pre and followed by two br tags, because Html.fromHtml ignores
        // plain newlines. The app name comes from resources so the disclaimer sentence matches the
        // installed name.
        String content = "<pre>"+
            "Brightleaf是澳大利亚领先的品牌设计和互联网开发公司， " +
                "致力于以用户体验创新提升产品商业价值"+
                "</pre><br><br>"+
                "<pre>" +
                "我们专注于品牌设计策略、设计咨询、网站开发、媒体投放、IT、 APP开发与网络推广。" +
                "我们拥有包含世界五百强在内的数十家客户，百余个知名成功案例，在澳大利亚当地拥有较高美誉。" +
                "凭借高效的设计流程和专业的设计研究平台与研发团队，为你的企业提供品牌全流程解决方案。"+
                "</pre><br><br>"+
                "<pre>"+
                "用户直接或通过各类方式（如站外API引用等）间接使用"+getString(R.string.app_name)+"（澳大利亚）服务和数据的行为，都将被视作已无条件接受本声明所涉全部内容；若用户对本声明的任何条款有异议，请停止使用"+getString(R.string.app_name)+"（澳大利亚）所提供的全部服务。"+
                "</pre><br><br>"+
                "<pre>开发团队：</pre><br><br>"+
                "<pre>Project Manager: Alex Reed</pre><br><br>"+
                "<pre>Android Senior Developer: Chris Hale</pre><br><br>"+
                "<pre>Android Developer: Jordan Pike, Taylor Grant</pre><br><br>"+
                "<pre>Backend Developer: Alex Reed, Chris Hale, Morgan Lane</pre><br><br>"+
                "<pre>UI/UE Designer: Casey Brooks</pre><br><br>";
        developerText.setText(Html.fromHtml(content));
        // Runs last, after the layout exists, because it looks up the root layout by id.
        refresh();
    }

    /**
     * Nothing to load. All views are filled in onCreate.
     */
    public void onLoadData() {

    }

    public void onRegisterListeners() {

    }

    /**
     * With any view other than contactEmailContent, the intent carries no recipient and the user
     * types one in the mail client.
     */
    public void perform_mail(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer email clients rather than every share
        // target.
        intent.setType("message/rfc822");
        if (v.getId() == R.id.contactEmailContent){
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmailView.getText().toString()});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // If no activity can handle the intent, the catch shows a toast instead of letting the
        // activity crash.
        try {
            startActivity(Intent.createChooser(intent, "请选择发送邮件客户端..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "没有安装email客户端。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the shared MainActivity.colorPrimary resource each time it is called, so calling it
     * again picks up a changed colour.
     */
    public void refresh(){
        LinearLayout layout = findViewById(R.id.layout_id);
        layout.setBackgroundResource(MainActivity.colorPrimary);
    }
}
