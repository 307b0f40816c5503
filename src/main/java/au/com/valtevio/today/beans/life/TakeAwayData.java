/*
 * A takeaway store's detail reply: the store (info) and a page of its dishes (rows,
 * is_page/ispage).
 */
package au.com.valtevio.today.beans.life;

import au.com.valtevio.today.beans.BaseListData;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TakeAwayData extends BaseListData<TakeawayMenuBean> {
    private TakeawayStoreDetailBean info;
}
