package au.com.valtevio.today.beans.resume;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ResumeWorkBean {
}
