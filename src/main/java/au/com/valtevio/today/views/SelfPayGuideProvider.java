/*
 * Guide tip under the "Today Pay" entry of the Me page.
 */
package au.com.valtevio.today.views;

public class SelfPayGuideProvider extends TipComponent {

    @Override
    protected String getTipText() {
        return "今日支付上线了，点这里开通";
    }
}
