/*
 * What every list item that can carry an advertisement answers: its id, title, link and photos,
 * how it is shown and where a tap leads (web page, app download, mini program).
 */
package au.com.valtevio.today.beans;

import java.util.List;

public interface AdItem {
    String get_id();

    String getTitle();

    String getUrl();

    List<String> getPhoto();

    String getShowtype();

    String getJump_type();

    String getJump_title();

    String getAd_cover();

    String getAd_logo();

    String getAz_apk();

    String getAz_htimg();

    String getAz_page();

    String getAz_url();

    String getClick_nums();

    String getComm_nums();

    String getContactway();

    String getExp_games();

    String getHeight();

    String getHeightShow();

    String getInvestor();

    String getWechat_appid();

    String getWechat_id();

    String getWechat_path();

    String getWidth();
}
