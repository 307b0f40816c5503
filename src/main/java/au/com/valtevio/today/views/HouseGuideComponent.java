/*
 * Guide tip under the rental list's filter bar.
 */
package au.com.valtevio.today.views;

public class HouseGuideComponent extends TipComponent {

    @Override
    protected String getTipText() {
        return "点击这里按区域、房型筛选房源";
    }
}
