package au.com.valtevio.today.beans.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeanCloudBaseBean {
}
