package au.com.valtevio.today.beans.comment;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LikeUsersBean {
}
