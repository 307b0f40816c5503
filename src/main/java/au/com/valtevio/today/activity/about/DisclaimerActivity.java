/*
 * Shows a fixed disclaimer rendered from HTML inside a screen with a transparent toolbar.
 * Everything happens in onCreate: the layout is inflated, the toolbar is set up, the publish
 * button is hidden, the title and back button are wired, and then the HTML text is built and
 * shown. The data and listener hooks stay empty because there is nothing to fetch or refresh.
 */
package au.com.valtevio.today.activity.about;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

public class DisclaimerActivity  extends BaseActivity {
        public static final String TAG = "DisclaimerActivity";

        private TextView disclaimerText;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_disclaimer);

            // Must follow setContentView, since the toolbar is found by id in the inflated layout.
            BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

            // The layout includes a publish button that has no role on a read-only page, so it is
            // removed from layout with GONE rather than left as blank space.
            findViewById(R.id.publish_btn).setVisibility(View.GONE);

            TextView headTitle = findViewById(R.id.head_title);
            headTitle.setText("免责声明");
            findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisclaimerActivity.this.finish();
                }
            });

            this.disclaimerText = (TextView)findViewById(R.id.disclaimerText);
            // The app name is pulled from resources at every mention, so renaming the app in
            // strings changes the whole text. The newline characters have no effect after
            // Html.fromHtml; breaks come from the h1 and p tags.
            String htmlText = "<h1>免则声明总则</h1>\n" +
                    "<p>用户直接或通过各类方式（如站外API引用等）间接使用"+getString(R.string.app_name)+"（澳大利亚）服务和数据的行为，" +
                    "都将被视作已无条件接受本声明所涉全部内容；若用户对本声明的任何条款有异议，请停止使用"+getString(R.string.app_name)+"（澳大利亚）所提供的全部服务。</p>\n" +
                    "<h1>第一条</h1>\n" +
                    "<p>用户以各种方式使用"+getString(R.string.app_name)+"（澳大利亚）服务和数据（包括但不限于发表、宣传介绍、转载、浏览及利用"+getString(R.string.app_name)+"（澳大利亚）或"+getString(R.string.app_name)+"用户发布内容）的过程中，不得以任何方式利用"+getString(R.string.app_name)+"（澳大利亚）直接或间接从事违反中国法律、以及社会公德的行为，且用户应当恪守下述承诺：</p>\n" +
                    "<p>1.发布、转载或提供的内容符合中国法律、社会公德；</p>\n" +
                    "<p>2.不得干扰、损害和侵犯"+getString(R.string.app_name)+"的各种合法权利与利益；</p>\n" +
                    "<p>3.遵守"+getString(R.string.app_name)+"（澳大利亚）以及与之相关的网络服务的协议、指导原则、管理细则等；</p>\n" +
                    "<p>4.在不影响2003年共和联邦垃圾宣传立法的情况下，用户允许"+getString(R.string.app_name)+"App向用户传发宣传材料，包括并不仅与短信、电子邮件等等。</p>\n" +
                    "<p>"+getString(R.string.app_name)+"（澳大利亚）有权对违反上述承诺的内容予以删除。</p>\n" +
                    "<h1>第二条</h1>\n" +
                    "<p>1. "+getString(R.string.app_name)+"（澳大利亚）仅为用户发布的内容提供存储空间，" +
                    getString(R.string.app_name)+"（澳大利亚）不对用户发表、转载的内容提供任何形式的保证：不保证内容满足您的要求，不保证"+getString(R.string.app_name)+"（澳大利亚）的服务不会中断。因网络状况、通讯线路、第三方网站或管理部门的要求等任何原因而导致您不能正常使用，"+getString(R.string.app_name)+"（澳大利亚）不承担任何法律责任。</p>\n\n" +
                    "<p>2. 用户在"+getString(R.string.app_name)+"（澳大利亚）发表的内容（包含但不限于目前各产品功能里的内容）仅表明其个人的立场和观点，并不代表"+getString(R.string.app_name)+"（澳大利亚）的立场或观点。其中，App的订阅服务是仅为用户提供信息传播与分享的平台性服务。作为内容的发表者，需自行对所发表内容负责，因所发表内容引发的一切纠纷，由该内容的发表者承担全部法律及连带责任。"+getString(R.string.app_name)+"（澳大利亚）不承担任何法律及连带责任。</p>\n\n" +
                    "<p>3. 用户在"+getString(R.string.app_name)+"（澳大利亚）发布侵犯他人知识产权或其他合法权益的内容，"+getString(R.string.app_name)+"（澳大利亚）有权予以删除，并保留移交司法机关处理的权利。</p>\n\n" +
                    "<p>4. 个人或单位如认为"+getString(R.string.app_name)+"（澳大利亚）上存在侵犯自身合法权益的内容，应准备好具有法律效应的证明材料，及时与"+getString(R.string.app_name)+"（澳大利亚）取得联系，以便"+getString(R.string.app_name)+"（澳大利亚）迅速做出处理。</p>\n" +
                    "<h1>附则</h1>\n" +
                    "<p>对免责声明的解释、修改及更新权均属于"
                    +getString(R.string.app_name)+"（澳大利亚）所有。</p>";
            // Html.fromHtml turns the tags into styled spans, giving large bold headings and
            // spaced paragraphs.
            this.disclaimerText.setText(Html.fromHtml(htmlText));
        }

    /**
     * No data to load, as the text is fixed and set in onCreate.
     */
    public void onLoadData() {

    }

    /**
     * The only listener, on the back button, is already registered in onCreate.
     */
    public void onRegisterListeners() {

    }
}
