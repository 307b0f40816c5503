package au.com.valtevio.today.beans.content;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NewsBuildPicBean {
}
