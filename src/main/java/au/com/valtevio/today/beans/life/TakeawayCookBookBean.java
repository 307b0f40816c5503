/*
 * Serializable record for one dish tied to a shop. It holds its id, shop id and name, price text
 * (jiage), weights, title, description, status, created and changed text, a path, and a photo
 * list. The fields are public and also have getters and setters that only read and assign, so code
 * may use either route with the same effect. Strings start empty and photo starts as an empty
 * ArrayList.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeawayCookBookBean implements Serializable{

    public String getAboutme() {
        return aboutme;
    }

    public String getChanged() {
        return changed;
    }

    public String getCreated() {
        return created;
    }

    public String getJiage() {
        return jiage;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPhoto() {
        return photo;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWeights() {
        return weights;
    }

    public String get_id() {
        return _id;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Public fields, so direct assignment skips the setters. Because the setters add no logic,
     * both routes leave the same state.
     */
    public String _id = "";
    public String shop_id = "";
    /**
     * Price and weights are kept as strings, so any arithmetic needs the caller to parse them, and
     * an empty value will not parse as a number.
     */
    public String jiage = "";
    public String weights = "";
    public String title = "";
    public String aboutme = "";
    /**
     * Starts as an empty list. setPhoto replaces it by reference and can store null, after which
     * getPhoto returns null.
     */
    public ArrayList<String> photo = new ArrayList<>();
    public String status = "";
    /**
     * created and changed are kept as plain text. This class never parses or compares them.
     */
    public String created = "";
    public String changed = "";
    public String path = "";
    public String shop_name = "";


}
