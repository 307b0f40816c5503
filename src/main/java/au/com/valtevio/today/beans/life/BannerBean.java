/*
 * Serializable record for one banner entry. It holds title, image, link, status, platform,
 * classify and weights, plus domain and sbID identifiers. Every value is text, with plain getters
 * and setters and no checks.
 */
package au.com.valtevio.today.beans.life;

import java.io.Serializable;

public class BannerBean implements Serializable {
    /**
     * Every field starts as an empty string, so a new banner returns "" rather than null from each
     * getter until a setter stores null.
     */
    private String domain_id="";
    private String sbID = "";
    private String classify="";
    private String platform="";
    private String _id = "";
    private String title = "";
    private String status = "";
    private String url = "";
    private String photo = "";
    /**
     * Weights stay text here; turning them into a number is left to callers, and Integer.parseInt
     * on the empty default throws NumberFormatException.
     */
    private String weights = "";

    public String getClassify() {
        return classify;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSbID() {
        return sbID;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWeights() {
        return weights;
    }

    public String get_id() {
        return _id;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSbID(String sbID) {
        this.sbID = sbID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
