/*
 * One rental listing in the house-rent list (the rent endpoint's rows): title, price (jiage),
 * layout (huxing) and source tids, photos and video cover, move-in date (indate), nearest train
 * station and the distance to it in km, top flag, comment count and poster (investor).
 */
package au.com.valtevio.today.beans.life;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeListRentBean extends BaseWithAds {
    private String _id;
    private String title;
    private String url;
    private List<String> photo;
    private String videopic;
    private String changed;
    private String indate;
    private String jiage;
    private String huxing;
    private String source;
    private String train_station;
    private Double distance;
    private int isTop;
    private String showtype;
    private String source_name;
    private String investor;
    private String comm_nums;
    private String doctype = "";

    @Override
    public String get_iid() {
        return _id;
    }

    @Override
    public String get_iChanged() {
        return changed;
    }
}
