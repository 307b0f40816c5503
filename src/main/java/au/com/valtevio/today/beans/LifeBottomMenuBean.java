/*
 * Holds one bottom-menu entry made of a resource int, a numeric id and a title, with Lombok
 * generating getters and setters for all three. The int constants give distinct values 1 through
 * 16 that an entry's id can be compared against.
 */
package au.com.valtevio.today.beans;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeBottomMenuBean {

    public LifeBottomMenuBean(int res, int id, String title) {
        this.res = res;
        this.id = id;
        this.title = title;
    }

    private int res;
    private int id;
    private String title;

    /**
     * Each value is unique, so two constants sharing a value could no longer be told apart by id.
     */
    public static final int WODEJIANLI = 1;//我的简历
    public static final int SHENQINGJILU = 2;// 我的申请记录
    public static final int SHOUCANGJILU = 3;// 我的收藏记录
    public static final int SCGEREN = 4;// 我的收藏记录
    public static final int SCSHANGJIA = 5;// 我的收藏记录
    public static final int SCZUJI = 6;// 我的收藏记录
    public static final int QCSHIPIN = 7;// 汽车视频
    public static final int QCGEREN = 8;// 汽车个人
    public static final int QCSHANGJIA = 9;// 汽车商家
    public static final int QCZUJI = 10;// 汽车组记
    public static final int FWDIQU = 11;// 房屋地区
    public static final int FWSHIPIN = 12;// 房屋视频
    public static final int FWZUJI = 13;// 房屋组记
    public static final int CWQUANCHENG = 14;
    public static final int CWFUJIN = 15;
    public static final int CWZUJI = 16;// 车位组记
}
