package au.com.valtevio.today.beans.news;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TopNewsBean {
}
