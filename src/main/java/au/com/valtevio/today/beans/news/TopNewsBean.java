/*
 * One item of the news feed's top banner (the top news of a channel): the news item fields and
 * its video id; the banner image's size (width, height) and the ad fields come from BaseWithAds.
 */
package au.com.valtevio.today.beans.news;

import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TopNewsBean extends BaseWithAds implements NewsItem {
    private String _id;
    private String title;
    private String url;
    private List<String> photo;
    private String showtype;
    private String doctype;
    private String source_name;
    private String posttime;
    private String changed;
    private String annotation;
    private String annotation_name;
    private String video_id;
    private String biglike;
    private String comm_nums;
    private String share_nums;
    private String totalcount;
    private String trace_id;
    private String trace_info;
    private String investor;

    @Override
    public String get_iid() {
        return _id;
    }

    @Override
    public String get_iChanged() {
        return changed;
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
