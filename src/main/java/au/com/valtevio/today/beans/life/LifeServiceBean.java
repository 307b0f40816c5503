/*
 * The life services config (lifeService.json): the list of service categories.
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeServiceBean {
    private List<ServiceBean> service;
}
