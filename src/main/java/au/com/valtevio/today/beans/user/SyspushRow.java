/*
 * Holds one row of string fields plus one nested SyspushBean reached through getUinfo and
 * setUinfo, and extends OneAdsBean. All fields start null, so uinfo must be checked for null
 * before its values are read.
 */
package au.com.valtevio.today.beans.user;

import au.com.valtevio.today.beans.OneAdsBean;

public class  SyspushRow extends OneAdsBean{
    private String created;
    private String description;
    private String type;
    /**
     * Kept as text, while the nested uinfo carries its own inform_id as a long. Nothing here keeps
     * the two equal.
     */
    private String inform_id;
    private String urlbtn;
    private String videourl;
    /**
     * Stored by reference, so changes made through the object returned by getUinfo show up in this
     * row.
     */
    private SyspushBean uinfo;

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getInform_id() {
        return inform_id;
    }

    public String getType() {
        return type;
    }

    public SyspushBean getUinfo() {
        return uinfo;
    }

    public String getUrlbtn() {
        return urlbtn;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInform_id(String inform_id) {
        this.inform_id = inform_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUinfo(SyspushBean uinfo) {
        this.uinfo = uinfo;
    }

    public void setUrlbtn(String urlbtn) {
        this.urlbtn = urlbtn;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
