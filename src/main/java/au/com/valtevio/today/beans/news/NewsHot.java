/*
 * The hot-news image of a news channel (topImg in the feed reply): its id and photos.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsHot {
    private String _id;
    private List<String> photo;
}
