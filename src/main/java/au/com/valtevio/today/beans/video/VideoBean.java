/*
 * One video of the video lists and of a feed's video row: the news item fields, the play page
 * (path), the video file (videourl), its length (playtime) and its author (authorName,
 * authorImage). getVideoBeanFromHPLR makes one from a feed row, so a video row opens in the player
 * with its data at hand.
 */
package au.com.valtevio.today.beans.video;

import au.com.valtevio.today.beans.VideoInfo;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VideoBean implements VideoInfo, Serializable {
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
    private String path;
    private String videourl;
    private String playtime;
    private String authorName;
    private List<String> authorImage;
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

    public static VideoBean getVideoBeanFromHPLR(HomePageListRowsBean row) {
        VideoBean v = new VideoBean();
        v._id = row.getVideo_id() == null || row.getVideo_id().isEmpty() ? row.get_id() : row.getVideo_id();
        v.title = row.getTitle();
        v.url = row.getUrl();
        v.path = row.getPath();
        v.photo = row.getPhoto();
        v.showtype = row.getShowtype();
        v.doctype = row.getDoctype();
        v.source_name = row.getSource_name();
        v.posttime = row.getPosttime();
        v.playtime = row.getPlaytime();
        v.authorName = row.getAuthorName();
        v.authorImage = row.getAuthorImage();
        v.biglike = row.getBiglike();
        v.comm_nums = row.getComm_nums();
        v.share_nums = row.getShare_nums();
        v.totalcount = row.getTotalcount();
        v.annotation = row.getAnnotation();
        v.annotation_name = row.getAnnotation_name();
        v.trace_id = row.getTraceId();
        v.trace_info = row.getTraceInfo();
        return v;
    }
}
