/*
 * Stores one calendar record as a mutable bean with a getter and setter per field and no logic.
 * All fields are Strings except ji, suici and yi, which are lists of Strings, and _id, which is an
 * int. Nothing is initialised, so the Strings and lists start as null and _id as 0 until the
 * setters are called.
 */
package au.com.valtevio.today.beans.news;

import java.util.List;

public class CalendarBean {
    private String caishen;
    private String chong;
    /**
     * day, month, year and week are held as Strings, so any date arithmetic needs the caller to
     * parse them and to handle null.
     */
    private String day;
    private String emonth;
    /**
     * emonth and eweek are fields separate from month and week; setting one of a pair leaves the
     * other unchanged.
     */
    private String eweek;
    private String fushen;
    /**
     * ji, suici and yi are stored and returned by reference with no copy, so a caller that
     * modifies the list returned by getJi changes this bean's data too; each is null until its
     * setter is called.
     */
    private List<String> ji;
    private String jiri;
    private String jishenyiqu;
    private String month;
    private String nongli;
    private String sha;
    private String shengxiao;
    private String star;
    private List<String> suici;
    private String taishen;
    private String week;
    private String wuxing;
    private String xiongshen;
    private String xishen;
    private String yangli;
    private String year;
    private List<String> yi;
    private String zhiri;
    /**
     * Unlike the String _id fields in the other beans of this package, this one is a primitive
     * int, so it reads 0 when unset and can never hold null.
     */
    private int _id;

    public String getCaishen() {
        return caishen;
    }

    public String getChong() {
        return chong;
    }

    public String getDay() {
        return day;
    }

    public String getEmonth() {
        return emonth;
    }

    public String getEweek() {
        return eweek;
    }

    public String getFushen() {
        return fushen;
    }

    public List<String> getJi() {
        return ji;
    }

    public String getJiri() {
        return jiri;
    }

    public String getJishenyiqu() {
        return jishenyiqu;
    }

    public String getMonth() {
        return month;
    }

    public String getNongli() {
        return nongli;
    }

    public String getSha() {
        return sha;
    }

    public String getShengxiao() {
        return shengxiao;
    }

    public String getStar() {
        return star;
    }

    public List<String> getSuici() {
        return suici;
    }

    public String getTaishen() {
        return taishen;
    }

    public String getWeek() {
        return week;
    }

    public String getWuxing() {
        return wuxing;
    }

    public String getXiongshen() {
        return xiongshen;
    }

    public String getXishen() {
        return xishen;
    }

    public String getYangli() {
        return yangli;
    }

    public String getYear() {
        return year;
    }

    public List<String> getYi() {
        return yi;
    }

    public String getZhiri() {
        return zhiri;
    }

    /**
     * Returns an int, so code that treats _id as a String across beans must convert it here.
     */
    public int get_id() {
        return _id;
    }

    public void setCaishen(String caishen) {
        this.caishen = caishen;
    }

    public void setChong(String chong) {
        this.chong = chong;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEmonth(String emonth) {
        this.emonth = emonth;
    }

    public void setEweek(String eweek) {
        this.eweek = eweek;
    }

    public void setFushen(String fushen) {
        this.fushen = fushen;
    }

    public void setJi(List<String> ji) {
        this.ji = ji;
    }

    public void setJiri(String jiri) {
        this.jiri = jiri;
    }

    public void setJishenyiqu(String jishenyiqu) {
        this.jishenyiqu = jishenyiqu;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setShengxiao(String shengxiao) {
        this.shengxiao = shengxiao;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setSuici(List<String> suici) {
        this.suici = suici;
    }

    public void setTaishen(String taishen) {
        this.taishen = taishen;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }

    public void setXiongshen(String xiongshen) {
        this.xiongshen = xiongshen;
    }

    public void setXishen(String xishen) {
        this.xishen = xishen;
    }

    public void setYangli(String yangli) {
        this.yangli = yangli;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setYi(List<String> yi) {
        this.yi = yi;
    }

    public void setZhiri(String zhiri) {
        this.zhiri = zhiri;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
