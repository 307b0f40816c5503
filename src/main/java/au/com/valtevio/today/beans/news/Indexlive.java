/*
 * The live video pinned to the news home (indexlive in the feed reply): its video url, the frame's
 * ratio (ratio_size, e.g. "16:9") and when it ends (enddate).
 */
package au.com.valtevio.today.beans.news;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Indexlive {
    private String url;
    private String ratio_size;
    private String enddate;
}
