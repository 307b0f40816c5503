package au.com.valtevio.today.beans.video;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VideoBean {
}
