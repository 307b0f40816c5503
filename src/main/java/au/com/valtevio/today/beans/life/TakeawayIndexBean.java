/*
 * Holds one takeaway shop listing and adapts it to BaseWithAds. Many overrides return the matching
 * field directly. get_iid and get_iChanged delegate to get_id and getChanged, while getInvestor
 * and getUrl always return null. Most strings start empty and the three lists start as empty
 * ArrayLists, but distance, source_name and changed start null. Values that look numeric, such as
 * fees, counts, coordinates and times, are all stored as text.
 */
package au.com.valtevio.today.beans.life;

import java.util.ArrayList;

public class TakeawayIndexBean extends BaseWithAds {

    private String _id="";
    private String title="";
    private String classify="";
    /**
     * Held as text, so a count must be parsed before any arithmetic. An empty default does not
     * parse as a number.
     */
    private String totalcount="";
    /**
     * Starts empty and is handed out by reference through getPhoto. Callers that edit the returned
     * list change this bean.
     */
    private ArrayList<String> photo = new ArrayList<>();
    private String comm_nums = "";
    private String start_fee = "";
    private String send_fee = "";
    private String jiage = "";
    private String send_time = "";
    /**
     * begin and end are opaque strings. Nothing here checks that begin precedes end or parses
     * either as a time.
     */
    private String begin = "";
    private String end = "";
    private String sell_cycle = "";
    private String status = "";
    /**
     * service and dishes start empty and are returned and replaced by reference. Their setters
     * accept null.
     */
    private ArrayList<String> service = new ArrayList<>();
    private ArrayList<String> dishes = new ArrayList<>();
    /**
     * Coordinates are strings. The separate distance field is stored as given and is never
     * computed from lat and lng here.
     */
    private String lat = "";
    private String lng = "";
    private String is_buy_sell = "";
    private String showtype = "";
    private String aboutme = "";
    private String doctype = "";
    /**
     * distance, source_name and changed have no initialiser, so their getters return null until
     * set, unlike the other strings here.
     */
    private String distance;
    private String source_name;
    private String changed;

    public String getAboutme() {
        return aboutme;
    }

    public String getBegin() {
        return begin;
    }

    /**
     * Satisfies BaseWithAds, but can return null because changed has no default. get_iChanged
     * inherits the same null.
     */
    @Override
    public String getChanged() {
        return changed;
    }

    public String getClassify() {
        return classify;
    }

    @Override
    public String getComm_nums() {
        return comm_nums;
    }

    public ArrayList<String> getDishes() {
        return dishes;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public String getDoctype() {
        return doctype;
    }

    public String getEnd() {
        return end;
    }

    public String getIs_buy_sell() {
        return is_buy_sell;
    }

    public String getJiage() {
        return jiage;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public ArrayList<String> getPhoto() {
        return photo;
    }

    public String getSell_cycle() {
        return sell_cycle;
    }

    public String getSend_fee() {
        return send_fee;
    }

    public String getSend_time() {
        return send_time;
    }

    public ArrayList<String> getService() {
        return service;
    }

    @Override
    public String getShowtype() {
        return showtype;
    }

    /**
     * Can return null through the base type, since source_name starts null and is only filled by
     * setSource_name.
     */
    @Override
    public String getSource_name() {
        return source_name;
    }

    public String getStart_fee() {
        return start_fee;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTotalcount() {
        return totalcount;
    }

    @Override
    public String get_id() {
        return _id;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setComm_nums(String comm_nums) {
        this.comm_nums = comm_nums;
    }

    public void setDishes(ArrayList<String> dishes) {
        this.dishes = dishes;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setIs_buy_sell(String is_buy_sell) {
        this.is_buy_sell = is_buy_sell;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public void setSell_cycle(String sell_cycle) {
        this.sell_cycle = sell_cycle;
    }

    public void setSend_fee(String send_fee) {
        this.send_fee = send_fee;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setService(ArrayList<String> service) {
        this.service = service;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStart_fee(String start_fee) {
        this.start_fee = start_fee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Delegates to get_id instead of reading _id, so an override of get_id in a subclass also
     * changes this value.
     */
    @Override
    public String get_iid() {
        return get_id();
    }

    /**
     * Routes through getChanged, so it stays null until setChanged is called.
     */
    @Override
    public String get_iChanged() {
        return getChanged();
    }

    /**
     * Always null, because this bean stores no investor value. Callers using the BaseWithAds
     * method must handle null for takeaway listings.
     */
    @Override
    public String getInvestor() {
        return null;
    }

    /**
     * Always null, because this listing holds no url even though BaseWithAds asks for one. Callers
     * relying on it must handle null.
     */
    @Override
    public String getUrl() {
        return null;
    }
}
