package au.com.valtevio.today.beans.user;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserCenterIcon {
}
