/*
 * Guide tip under an advertised article's image: names the advert and the channel it appears in.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.text.TextUtils;

public class GmGuideComponent extends TipComponent {
    private final String title;
    private final String tabName;

    public GmGuideComponent(Context context, String title, String tabName) {
        this.title = title;
        this.tabName = tabName;
    }

    @Override
    protected String getTipText() {
        String text = TextUtils.isEmpty(title) ? "点击查看详情" : "点击查看：" + title;
        return TextUtils.isEmpty(tabName) ? text : text + "（" + tabName + "）";
    }
}
