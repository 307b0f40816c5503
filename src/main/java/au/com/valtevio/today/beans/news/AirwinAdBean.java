/*
 * A floating ad of the news home (airwin_ads in the app ads reply): the ad fields and the corner it
 * is shown in (ad_space "1" to "3").
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.AdItem;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AirwinAdBean implements AdItem, Serializable {
    private String ad_space;
    private String _id;
    private String title;
    private String url;
    private List<String> photo;
    private String showtype;
    private String jump_type;
    private String jump_title;
    private String ad_cover;
    private String ad_logo;
    private String az_apk;
    private String az_htimg;
    private String az_page;
    private String az_url;
    private String click_nums;
    private String comm_nums;
    private String contactway;
    private String exp_games;
    private String width;
    private String height;
    private String height_show;
    private String investor;
    private String wechat_appid;
    private String wechat_id;
    private String wechat_path;

    @Override
    public String getHeightShow() {
        return height_show;
    }
}
