/*
 * One row of the news feed (news/rowslist and the list pages built from it): the news item itself
 * (id, title, url, photos, showtype, doctype, source, post time, counters), its author (author,
 * authorName, authorImage, vitem, device, address, distance), the hot comments (comment_sms), a
 * video row's videos (rows), the topic it belongs to, and the ad fields a feed ad carries once it
 * is turned into a row (fromAds). like, iskeep and anonymousPhoto are kept on the client.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.VideoInfo;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.video.VideoBean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HomePageListRowsBean implements VideoInfo, LifeItem, Serializable {
    private String _id;
    private String title;
    private String url;
    private String path;
    private List<String> photo;
    private String showtype;
    private String doctype;
    private String source_name;
    private String posttime;
    private String changed;
    private String description;
    private String annotation;
    private String annotation_name;
    private String topic;
    private String video_id;
    private String playtime;
    private String pos;
    private int istop;
    private String ishide;
    private String biglike;
    private String comm_nums;
    private String share_nums;
    private String keep_nums;
    private String totalcount;
    private String click_nums;
    private String iskeep;
    private String author;
    private String authorName;
    private List<String> authorImage;
    private String is_user;
    private String vitem;
    private String device;
    private String address;
    private String distance;
    private List<CommentBean> comment_sms;
    private List<VideoBean> rows;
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
    private boolean fromAds;
    private boolean like;
    private String anonymousPhoto;

    public String get_iid() {
        return _id;
    }

    @Override
    public String get_iChanged() {
        return changed;
    }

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
