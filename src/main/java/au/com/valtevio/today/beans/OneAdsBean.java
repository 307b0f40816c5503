/*
 * Represents a single ad as a BaseWithAds item that holds one photo string rather than a list.
 * getAdsPhoto returns that raw string, while the getPhoto override adapts it to the list type the
 * base declares. get_iid returns _id, and the investor, comment, change and source getters return
 * null.
 */
package au.com.valtevio.today.beans;

import android.text.TextUtils;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OneAdsBean extends BaseWithAds {

    private String url;
    private String doctype;
    private String photo;
    private String showtype;
    private String title;
    private String _id;

    public String getAdsPhoto(){
        return photo;
    }

    @Override
    public String getInvestor() {
        return null;
    }

    @Override
    public String getComm_nums() {
        return null;
    }

    @Override
    public String get_iChanged() {
        return null;
    }

    @Override
    public String getChanged() {
        return null;
    }

    @Override
    public String get_iid() {
        return get_id();
    }

    // Wraps the single photo in a list; empty when no photo is set
    @Override
    public List<String> getPhoto() {
        // A new list is built on every call, so changes to it never reach photo; a null or empty
        // photo gives an empty list, never null.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(photo)) {
            list.add(photo);
        }
        return list;
    }

    @Override
    public String getSource_name() {
        return null;
    }
}
