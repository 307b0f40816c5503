/*
 * Channel entry for a draggable channel list. It holds the id, name, two image links, a fixed
 * flag, a type code, the order and selection, an optional list of second-level channels, a tip
 * count and a load mode. The type is stored as a string, and getType4Int turns it into a number
 * that is meant to match the int TYPE_ constants. Through DragItem it exposes the tip id
 * accessors. The id and type fields are public, so they can be written without the setters.
 */
package au.com.valtevio.today.beans.life;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import au.com.valtevio.today.views.easytagdragview.DragItem;

/**
 * 带索引的频道
 */
public class ChannelItem implements Serializable, DragItem {
    // 频道Id
    public String id;
    // 频道名称
    private String channelName;
    // 频道大图地址
    private String bgImgeUrl;
    // 频道小图地址
    private String imageUrl;
    // 是否固定（不同于selected,此处只是控制各个频道之间能否拖动）
    private String isFixed;
    // 频道类型，见TYPE_常量
    public String type;
    // 排序序号
    private Integer orderId;
    // 是否选中
    private Integer selected;
    //展示第二索引界面
    private List<ChannelItem> secondChannels;
    //显示通知数量
    private int tipId;

    //加载模式
    private int loadFixed = 0;
    /**
     * Leaves orderId and selected null and loadFixed at 0. Reading getOrderId or getSelected into
     * an int throws NullPointerException until they are set.
     */
    public ChannelItem() {
        super();
    }

    public String getBgImgeUrl() {
        return bgImgeUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public int getLoadFixed() {
        return loadFixed;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public List<ChannelItem> getSecondChannels() {
        return secondChannels;
    }

    public Integer getSelected() {
        return selected;
    }

    @Override
    public int getTipId() {
        return tipId;
    }

    public String getType() {
        return type;
    }

    /**
     * An empty or null type falls back to TYPE_NORMAL, so an untyped channel reads as 9, and "1"
     * gives 1 (TYPE_LOCAL_INT). A non-numeric type such as "abc" makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public int getType4Int(){
        if(!TextUtils.isEmpty(type))
            return Integer.parseInt(type);
        else
            return Integer.parseInt(TYPE_NORMAL);
    }

    public static final int ISFIXED_YES = 0;
    public static final int ISFIXED_NO = 1;
    /**
     * Each string code and its _INT twin must hold the same number, because getType4Int parses the
     * string form and its result only equals the int form when the two match.
     */
    public static final String TYPE_RECOMMEND = "0";
    public static final int TYPE_RECOMMEND_INT = 0;
    public static final String TYPE_LOCAL = "1";
    public static final int TYPE_LOCAL_INT = 1;
    public static final String TYPE_COUPON = "2";
    public static final int TYPE_COUPON_INT = 2;
    public static final String TYPE_FUNNY = "3";
    public static final int TYPE_FUNNY_INT = 3;
    public static final String TYPE_JOKE = "4";
    public static final int TYPE_JOKE_INT = 4;
    public static final String TYPE_BEAUTIFUL = "5";
    public static final int TYPE_BEAUTIFUL_INT = 5;//美图，轮播的时候优惠和美图属于一个类型
    public static final String TYPE_CATE = "6";
    public static final int TYPE_CATE_INT = 6;

    public static final String TYPE_CUSTOM = "10";
    public static final int TYPE_CUSTOM_INT = 10;

    public static final String TYPE_NORMAL = "9";
    public static final int TYPE_NORMAL_INT = 9;

    /**
     * Has no string twin, so getType4Int returns 11 only when type is stored as "11".
     */
    public static final int TYPE_BOOM_INT = 11;//炸屏

    /**
     * Values for the selected field; the constructor takes them as int and boxes them.
     */
    public static final int SELECTED_NO = 0;
    public static final int SELECTED_YES = 1;


    public void setBgImgeUrl(String bgImgeUrl) {
        this.bgImgeUrl = bgImgeUrl;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public void setLoadFixed(int loadFixed) {
        this.loadFixed = loadFixed;
    }

    /**
     * Two overloads exist. A plain int argument binds to the int version and autoboxes, while null
     * or an Integer binds here, so only this one can reset orderId to null.
     */
    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSecondChannels(List<ChannelItem> secondChannels) {
        this.secondChannels = secondChannels;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    @Override
    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Omits the image links, second channels, tip id and load mode.
     */
    @Override
    public String toString() {
        return "ChannelItem [id=" + id + ", channelName=" + channelName
                + ", isFixed=" + isFixed + ", type=" + type + ", orderId="
                + orderId + ", selected=" + selected + "]";
    }

    /**
     * 初始化频道数据
     *
     * @param id          频道Id
     * @param channelName 频道名称
     * @param isFixed     是否固定（不同于selected,此处只是控制各个频道之间能否拖动）
     * @param type        频道类型，见TYPE_常量
     * @param orderId     排序序号
     * @param selected    是否选中
     */
    public ChannelItem(String id, String channelName, String isFixed,
                       String type, int orderId, int selected) {
        // The int orderId and selected are boxed into the Integer fields, so this constructor
        // never leaves them null.
        super();
        this.id = id;
        this.channelName = channelName;
        this.isFixed = isFixed;
        this.type = type;
        this.orderId = orderId;
        this.selected = selected;
    }



}
