package au.com.valtevio.today.beans.life;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TidNameBean {
}
