/*
 * Wraps a news_likes string list with Lombok accessors; the list stays null until set.
 */
package au.com.valtevio.today.beans;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsLikes {

    private List<String> news_likes;

}
