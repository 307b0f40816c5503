/*
 * Holds one list entry's values and adapts them to the accessors declared above it in
 * LifeListVedio. Several overrides simply rename fields: getAboutMe reads aboutme, getPhone reads
 * mobile, getPrice reads jiage, getWeix reads weixin and getVideoSrc reads video. Two overrides
 * compute their result: getVideoCover picks an image from photo or videopic, and getYear appends a
 * character to nianfen. Each adapter goes through the plain getter, so a subclass overriding that
 * getter changes both names at once.
 */
package au.com.valtevio.today.beans.life;

import android.text.TextUtils;

import java.util.List;

public class LifeListCarsBean extends LifeListVedio {
    private String _id;
    private String changed;
    private String path;
    private String title;
    private String url;
    private String brands;
    private String aboutme;
    private String showtype;
    private String vitem;
    private String jiage;
    private String gearbox;
    private List<String> photo;
    private String weixin;
    private String mobile;
    private String buysell;
    private String qujian;
    private String comm_nums;
    private String telephone;
    private String source_name;
    private String nianfen;
    private String investor;
    private String source;
    private String doctype = "";
    /**
     * videopic starts as "", but video has no initialiser, so getVideo and getVideoSrc return null
     * until setVideo is called.
     */
    private String videopic = "";
    /**
     * A primitive int, so it is 0 when never set.
     */
    private int isTop;
    private String video;

    public String getAboutme() {
        return aboutme;
    }

    /**
     * Routes through getAboutme, so both spellings always return the same text.
     */
    @Override
    public String getAboutMe() {
        return getAboutme();
    }

    public String getBrands() {
        return brands;
    }

    public String getBuysell() {
        return buysell;
    }

    @Override
    public String getChanged() {
        return changed;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getGearbox() {
        return gearbox;
    }

    @Override
    public String getInvestor() {
        return investor;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getJiage() {
        return jiage;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNianfen() {
        return nianfen;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Uses mobile only. The telephone field is read only by getTelephone and is never used as a
     * fallback here.
     */
    @Override
    public String getPhone() {
        return getMobile();
    }

    @Override
    public List<String> getPhoto() {
        return photo;
    }

    /**
     * Hands back jiage unchanged as a String. No number parsing or formatting happens here.
     */
    @Override
    public String getPrice() {
        return getJiage();
    }

    public String getQujian() {
        return qujian;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    /**
     * The order of choice is: first the first element of photo when the list is non-null and
     * non-empty, then videopic, then "". For example, photo ["a.jpg","b.jpg"] gives "a.jpg"; an
     * empty photo list with videopic "v.jpg" gives "v.jpg"; and a null photo with videopic null or
     * "" gives "". TextUtils.isEmpty treats both null and "" as empty, so the result here is never
     * null. A non-null first photo always wins over videopic.
     */
    @Override
    public String getVideoCover() {
        List<String> strings = photo;
        return strings != null && strings.size() > 0 ? strings.get(0) : TextUtils.isEmpty(videopic) ? "" : videopic;
    }

    @Override
    public String getVideoSrc() {
        return getVideo();
    }

    public String getVideopic() {
        return videopic;
    }

    public String getVitem() {
        return vitem;
    }

    @Override
    public String getWeix() {
        return getWeixin();
    }

    public String getWeixin() {
        return weixin;
    }

    /**
     * Concatenates nianfen with the character 年. For example, nianfen "2015" yields "2015年". No
     * check or trimming is applied to nianfen first.
     */
    @Override
    public String getYear() {
        return getNianfen() + "年";
    }

    @Override
    public String get_iChanged() {
        return getChanged();
    }

    @Override
    public String get_id() {
        return _id;
    }

    /**
     * Delegates to get_id, so both id names stay equal.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public void setBuysell(String buysell) {
        this.buysell = buysell;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNianfen(String nianfen) {
        this.nianfen = nianfen;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Stores the caller's list itself. Because getVideoCover looks at photo first, setting a
     * non-empty list here replaces videopic as the cover.
     */
    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setQujian(String qujian) {
        this.qujian = qujian;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public void setVitem(String vitem) {
        this.vitem = vitem;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
