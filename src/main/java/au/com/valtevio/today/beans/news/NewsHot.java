/*
 * The hot-news image of a news channel (topImg in the feed reply): its id and photo.
 */
package au.com.valtevio.today.beans.news;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsHot {
    private int _id;
    private String photo;
}
