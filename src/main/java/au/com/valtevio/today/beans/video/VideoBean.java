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

/**
 * Lombok generates a getter and setter for every field. The three overrides below satisfy
 * VideoInfo, whose method names differ from the Lombok names for the snake_case fields
 * (getHeight_show, getTrace_id, getTrace_info); each override returns the same field.
 */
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
    /**
     * width through wechat_path are the ad fields. getVideoBeanFromHPLR does not fill them, so
     * they stay null on a video built from a feed row. videourl and click_nums also stay null on
     * such a video.
     */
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

    /**
     * Builds the video by copying fields one at a time from the row. The photo and authorImage
     * lists are assigned as the row's getters return them, without copying, so the row and the
     * video hold the same list objects.
     */
    public static VideoBean getVideoBeanFromHPLR(HomePageListRowsBean row) {
        VideoBean video = new VideoBean();
        // The row's video_id is used when it is non-null and non-empty; otherwise the row's own
        // _id is used. For example, video_id "" with _id "123" gives "123", and video_id "v9"
        // gives "v9".
        video._id = row.getVideo_id() == null || row.getVideo_id().isEmpty() ? row.get_id() : row.getVideo_id();
        video.title = row.getTitle();
        video.url = row.getUrl();
        video.path = row.getPath();
        video.photo = row.getPhoto();
        video.showtype = row.getShowtype();
        video.doctype = row.getDoctype();
        video.source_name = row.getSource_name();
        video.posttime = row.getPosttime();
        video.playtime = row.getPlaytime();
        video.authorName = row.getAuthorName();
        video.authorImage = row.getAuthorImage();
        video.biglike = row.getBiglike();
        video.comm_nums = row.getComm_nums();
        video.share_nums = row.getShare_nums();
        video.totalcount = row.getTotalcount();
        video.annotation = row.getAnnotation();
        video.annotation_name = row.getAnnotation_name();
        // Uses the VideoInfo overrides getTraceId and getTraceInfo; they return the same trace_id
        // and trace_info fields as the Lombok getters would.
        video.trace_id = row.getTraceId();
        video.trace_info = row.getTraceInfo();
        return video;
    }
}
