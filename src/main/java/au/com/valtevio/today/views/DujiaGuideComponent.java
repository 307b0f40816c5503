/*
 * Guide tip under the exclusive-content mark of an article.
 */
package au.com.valtevio.today.views;

public class DujiaGuideComponent extends TipComponent {

    @Override
    protected String getTipText() {
        return "点击查看更多独家内容";
    }
}
