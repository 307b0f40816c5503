package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseRes {
}
