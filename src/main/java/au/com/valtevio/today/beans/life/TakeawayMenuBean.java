/*
 * Serializable menu item with an id, title, description, price text, delivery fee text, photos, a
 * path, and a count num that starts at 0. The strings _id, title, jiage and path start empty,
 * while aboutme and send_fee start null.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;
import java.util.ArrayList;

public class TakeawayMenuBean implements Serializable{
    private String _id="";
    private String title="";
    /**
     * No initialiser, so getAboutme returns null until set, unlike title and jiage.
     */
    private String aboutme;
    private String jiage="";
    private String send_fee;
    /**
     * Starts as an empty list and is shared by reference through getPhoto and setPhoto.
     */
    private ArrayList<String> photo = new ArrayList<>();
    /**
     * No bounds check. setNum accepts zero or negative values exactly as given.
     */
    private int num = 0;
    private String path = "";



    public String getAboutme() {
        return aboutme;
    }

    public String getJiage() {
        return jiage;
    }

    public int getNum() {
        return num;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPhoto() {
        return photo;
    }

    public String getSend_fee() {
        return send_fee;
    }

    public String getTitle() {
        return title;
    }

    public String get_id() {
        return _id;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public void setSend_fee(String send_fee) {
        this.send_fee = send_fee;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
