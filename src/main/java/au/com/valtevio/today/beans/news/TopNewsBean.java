/*
 * One item of the news feed's top banner (the top news of a channel): the news item fields, its
 * video id and the banner image's size (width, height), and the ad fields a banner ad carries.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.NewsItem;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TopNewsBean implements NewsItem, Serializable {
    private String _id;
    private String title;
    private String url;
    private List<String> photo;
    private String showtype;
    private String doctype;
    private String source_name;
    private String posttime;
    private String annotation;
    private String annotation_name;
    private String video_id;
    private String biglike;
    private String comm_nums;
    private String share_nums;
    private String totalcount;
    private String click_nums;
    private String trace_id;
    private String trace_info;
    private String investor;
    private String width;
    private String height;
    private String height_show;
    private String jump_type;
    private String jump_title;
    private String ad_cover;
    private String ad_logo;
    private String az_apk;
    private String az_htimg;
    private String az_page;
    private String az_url;
    private String contactway;
    private String exp_games;
    private String wechat_appid;
    private String wechat_id;
    private String wechat_path;

    @Override
    public String getHeightShow() {
        return height_show;
    }

    @Override
    public String getTraceId() {
        return trace_id;
    }

    @Override
    public String getTraceInfo() {
        return trace_info;
    }
}
