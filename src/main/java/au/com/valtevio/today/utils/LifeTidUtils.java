/*
 * Translates the app's tids, the string keys it uses for cities, categories and listing options,
 * into display names and back. Lookups read shared state held on MainActivity: domainCityJson is a
 * set of tid-to-name tables keyed by theme or category id, optionsConfig is a set of tid-to-value
 * tables keyed by name, and lifeTidList and lifeTidList2 are lists of LifeTidBean. Those fields
 * must be loaded before any lookup is called. Most failed lookups return an empty string rather
 * than throwing. getLabelByTid instead returns null. Fixed option lists and switch tables cover
 * categories and city codes that need no loaded data.
 */
package au.com.valtevio.today.utils;

import android.text.TextUtils;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.beans.LifeTidBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LifeTidUtils {
    private static final String TAG = "TidUtils";

    /**
     * Category ids shared by getCategoryName and getCategoryKey. PET_TRADE_CATEGORY appears only
     * in getCategoryKey, so getCategoryName gives it the default label.
     */
    public static final int RENT_OFFER_CATEGORY=163;
    public static final int RENT_REQUEST_CATEGORY=164;
    public static final int JOB_CATEGORY=167;
    public static final int BUSINESS_CATEGORY=281;
    public static final int MARKET_CATEGORY=171;
    public static final int PET_TRADE_CATEGORY=283;
    public static final int CARS_CATEGORY=172;
    public static final int BOOK_CATEGORY=173;
    public static final int DATING_CATEGORY=177;
    public static final int TAKEAWAY_CATEGORY=282;


    /**
     * Static lists refilled by their matching getters on each call. Each getter returns this shared
     * instance, so a list kept from an earlier call is refilled too.
     */
    private static List<LifeTidBean> ownerTypeList = new ArrayList<>();   //个人中介
    private static List<LifeTidBean> rentTypeList= new ArrayList<>();     //整租单间Share
    private static List<LifeTidBean> propertyTypeList= new ArrayList<>();    //物业类型
    private static List<LifeTidBean> jobTypeList= new ArrayList<>();     //工作类型
    private static List<LifeTidBean> needTypeList= new ArrayList<>();      //是否需要
    private static List<LifeTidBean> jobIndustryList = new ArrayList<>();      //招聘信息里岗位行业


    /**
     * Reverse lookup: scans the current theme's city table for the first key whose value equals
     * name exactly (case-sensitive) and returns that key. A null name, no match, or any exception
     * returns "", for example when domainCityJson is not loaded or has no entry for the theme. If
     * two keys share a name, JSONObject key order decides which one is returned.
     */
    public static String findCityTidByName(String name){
        if(name==null)
            return "";
        String result="";
        try {
            // Theme id is an int, and appending "" turns it into the string key the JSON table
            // uses.
            JSONObject cityJson = MainActivity.domainCityJson.getJSONObject(AppSettings.currentThemeId + "");
            for (Iterator iterator = cityJson.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                String value = cityJson.getString(key);
                if (value.equals(name)) {
                    result = key;
                    // The nested try keeps a logging failure from reaching the outer catch, so the
                    // tid already found is still returned.
                    try {
                        DebugLog.logEvent(TAG, "getCityTidByValue tid",result, "city",value);
                    }catch (Exception e){
                    }
                    break;
                }
            }
            return result;
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Forward lookup in the current theme's city table: returns the name stored under the key
     * equal to tid. Returns "" for a null tid, an unknown tid, or any JSON failure.
     */
    public static String getCityNameByTid(String tid){

        if(tid==null)
            return "";

        try {
            JSONObject cityJson = MainActivity.domainCityJson.getJSONObject(AppSettings.currentThemeId + "");
            for (Iterator iterator = cityJson.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                String value = cityJson.getString(key);
                if (key.equals(tid)) {
                    return value;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same forward lookup as getCityNameByTid, but the table is picked by categoryId instead of
     * the current theme. For example, categoryId 167 reads domainCityJson["167"].
     */
    public static String getValueByTid(String tid , int categoryId){
        if(tid==null)
            return "";

        try {
            JSONObject cityJson = MainActivity.domainCityJson.getJSONObject(categoryId + "");
            for (Iterator iterator = cityJson.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                    String value = cityJson.getString(key);
                    if(key.equals(tid)) {
                        return value;
                    }
            }
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Each option list starts with an "all" entry as the unfiltered choice, followed by fixed
     * tid/label pairs in display order.
     */
    public static List<LifeTidBean> getPropertyTypeList(){
        propertyTypeList.clear();
        propertyTypeList.add(new LifeTidBean("all","不限"));
        propertyTypeList.add(new LifeTidBean("72","Apartment"));
        propertyTypeList.add(new LifeTidBean("73","Unit"));
        propertyTypeList.add(new LifeTidBean("74","House"));
        propertyTypeList.add(new LifeTidBean("75","Studio"));
        propertyTypeList.add(new LifeTidBean("76","Town House"));
        propertyTypeList.add(new LifeTidBean("77","仓库/车库"));
        propertyTypeList.add(new LifeTidBean("78","Office"));
        propertyTypeList.add(new LifeTidBean("79","其它"));
        return propertyTypeList;
    }
    public static List<LifeTidBean> getNeedTypeList(){
        needTypeList.clear();
        needTypeList.add(new LifeTidBean("all","不限"));
        needTypeList.add(new LifeTidBean("62","需要"));
        needTypeList.add(new LifeTidBean("63","不需要"));
        return needTypeList;
    }
    public static List<LifeTidBean> getJobIndustryList(){
        jobIndustryList.clear();
        jobIndustryList.add(new LifeTidBean("all","不限"));
        jobIndustryList.add(new LifeTidBean("5229","销售/市场/业务"));
        jobIndustryList.add(new LifeTidBean("5225","财务/人力资源/行政/文秘"));
        jobIndustryList.add(new LifeTidBean("5224","网管/IT安装/程序员"));
        jobIndustryList.add(new LifeTidBean("5222","编辑/翻译/律师"));
        jobIndustryList.add(new LifeTidBean("5232","游戏代练/游戏推广"));
        jobIndustryList.add(new LifeTidBean("5227","清洁/搬运/库管/司机"));
        jobIndustryList.add(new LifeTidBean("5235","旅行/导游"));
        jobIndustryList.add(new LifeTidBean("5231","教师/教练/家教"));
        jobIndustryList.add(new LifeTidBean("5221","技工/工人/学徒"));
        jobIndustryList.add(new LifeTidBean("5234","厨师/服务员/帮工/外卖"));
        jobIndustryList.add(new LifeTidBean("5230","医护/按摩/美容/发型"));
        jobIndustryList.add(new LifeTidBean("5228","公关/演艺/模特/摄影"));
        jobIndustryList.add(new LifeTidBean("5237","实习机会/义工"));
        jobIndustryList.add(new LifeTidBean("5233","店员/收银/客服"));
        jobIndustryList.add(new LifeTidBean("5223","传媒/印刷/艺术/设计"));
        jobIndustryList.add(new LifeTidBean("5236","保姆/月嫂/钟点工"));
        jobIndustryList.add(new LifeTidBean("5226","互联网/通讯"));
        jobIndustryList.add(new LifeTidBean("5238","兼职信息"));
        return jobIndustryList;
    }
    public static List<LifeTidBean> getJobTypeList(){
        jobTypeList.clear();
        jobTypeList.add(new LifeTidBean("all","不限"));
        jobTypeList.add(new LifeTidBean("56","全职"));
        jobTypeList.add(new LifeTidBean("57","兼职"));
        jobTypeList.add(new LifeTidBean("58","实习"));
        jobTypeList.add(new LifeTidBean("59","合同工"));
        jobTypeList.add(new LifeTidBean("60","Casual"));
        return jobTypeList;
    }

    /**
     * Turns a comma-separated tid string into labels from MainActivity.lifeTidList. With several
     * tids, each matched label is followed by a space, in input order, and unknown tids are
     * skipped. For example, "56,57" gives "labelA labelB " with a trailing space. With one
     * element, the whole unsplit string is compared, and the result is the bare label. An empty
     * result returns "".
     */
    public static String getLabelsByTids(String tids){
        if(BaseUtils.isEmptyOrNull(tids)){
            return "";
        }
        String result="";
        String[] tidArray = BaseUtils.splitToArray(tids);
        if (tidArray == null)
            return "";
        // Iterates over a copy, so the loops see a fixed snapshot even if the shared list changes
        // while they run.
        List<LifeTidBean> lifeTidList = new ArrayList<>(MainActivity.lifeTidList);
        if(tidArray.length>1) {
            for (String tid : tidArray) {
                for (LifeTidBean lifeTid : lifeTidList) {
                    if (tid.equals(lifeTid.getTid())) {
                        result += (lifeTid.getLabel()+" ");
                        break;
                    }
                }
            }
        }else {
            for (LifeTidBean lifeTid : lifeTidList) {
                if (lifeTid!=null && lifeTid.getTid().equals(tids)) {
                    result=lifeTid.getLabel();
                    break;
                }
            }
        }
        if(result.equals(""))
            return "";
        return  result;
    }

    public static List<LifeTidBean> getRentTypeList(){
        rentTypeList.clear();
        rentTypeList.add(new LifeTidBean("all", "不限"));
        rentTypeList.add(new LifeTidBean("2116", "整租"));
        rentTypeList.add(new LifeTidBean("2117", "单间"));
        rentTypeList.add(new LifeTidBean("2118", "客厅"));
        rentTypeList.add(new LifeTidBean("2119", "Share"));
        return rentTypeList;
    }

    public static List<LifeTidBean> getOwnerTypeList(){
        ownerTypeList.clear();
        ownerTypeList.add(new LifeTidBean("all","不限"));
        ownerTypeList.add(new LifeTidBean("64","个人"));
        ownerTypeList.add(new LifeTidBean("65","中介"));
        return ownerTypeList;
    }

    /**
     * Unlike the other lookups, this reads lifeTidList2, trims both sides before comparing, and
     * returns null rather than "" when tid is empty, the list is null or nothing matches.
     */
    public static String getLabelByTid(String tid){
        if(!TextUtils.isEmpty(tid) && MainActivity.lifeTidList2!=null){
            for(LifeTidBean bean : MainActivity.lifeTidList2){
                if(bean.getTid().trim().equals(tid.trim())){
                    return bean.getLabel();
                }
            }
        }
        return null;

    }


    public static String[] getTidsByValues(String values, String key) {
        String[] result=new String[]{""};
        if (values == null)
            return result;
        try {
            // All spaces are removed before splitting, so "A, B" splits into "A" and "B". Values
            // are then compared to the config's values unchanged, so a config value that contains
            // spaces never matches.
            values=values.trim().replace(" ","");
            String[] valuesArray = BaseUtils.splitToArray(values);
            if (valuesArray == null)
                return result;
            if (valuesArray.length <= 0)
                return result;
            result = new String[valuesArray.length];
            JSONObject businessCollectJson = MainActivity.optionsConfig.getJSONObject(key);
            for (Iterator iterator = businessCollectJson.keys(); iterator.hasNext(); ) {
                String tid = (String) iterator.next();
                String value = businessCollectJson.getString(tid);
                // A single value returns at the first match. In the multi-value branch, each tid
                // fills only the first slot whose value equals it, so a repeated input value
                // leaves its later slots null.
                if (valuesArray.length == 1) {
                    if (values.equals(value)) {
                        result[0] = tid;
                        return result;
                    }
                } else {
                    for (int i = 0; i < valuesArray.length; i++) {
                        if (valuesArray[i].equals(value)) {
                            result[i] = tid;
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Matches against MainActivity.lifeTidList with every space removed from both the label and
     * each bean's label, so "Town House" matches "TownHouse". The first match wins, and no match
     * gives "".
     */
    public static String getTidByLabel(String label){
        if (label==null)  return "";
        String result="";
        label=label.trim().replace(" ","");
        for(LifeTidBean bean : MainActivity.lifeTidList){
            if(bean.getLabel().replace(" ","").equals(label)){
                result=bean.getTid();
                break;
            }
        }
        return result;
    }

    /**
     * Codes not listed fall back to the same name that case 2113 returns.
     */
    public static String getCityNameByCode(int codeType){
        String cityName="悉尼";
        switch (codeType){
            case 4833:
                cityName="布里斯班";
                break;
            case 2113:
                cityName="悉尼";
                break;
            case 5271:
                cityName="堪培拉";
                break;
            case 5272:
                cityName="霍巴特";
                break;
            case 5273:
                cityName="达尔文";
                break;
            case 5274:
                cityName="纽卡斯尔";
                break;
            case 5275:
                cityName="凯恩斯";
                break;
            case 5276:
                cityName="珀斯";
                break;
            case 5277:
                cityName="阿德莱德";
                break;
            case 6419:
                cityName="黄金海岸";
                break;
            case 6421:
                cityName="卧龙岗";
                break;
            case 6422:
                cityName="中央海岸";
                break;
            case 6423:
                cityName="基隆";
                break;
            case 6424:
                cityName="阳光海岸";
                break;
            case 2114:
                cityName="墨尔本";
                break;
        }
        return cityName;
    }

    /**
     * Any id not listed, including 0 and PET_TRADE_CATEGORY, gets the default name.
     */
    public static String getCategoryName(int categoryId) {
        String categoryName;
        switch (categoryId) {
            case RENT_OFFER_CATEGORY:
                categoryName = "房屋出租";
                break;
            case RENT_REQUEST_CATEGORY:
                categoryName = "房屋求租";
                break;
            case JOB_CATEGORY:
                categoryName = "招聘信息";
                break;
            case BUSINESS_CATEGORY:
                categoryName = "生意转让";
                break;
            case TAKEAWAY_CATEGORY:
                categoryName = "外卖服务";
                break;
            case MARKET_CATEGORY:
                categoryName = "交易市场";
                break;
            case BOOK_CATEGORY:
                categoryName = "教科书";
                break;
            case CARS_CATEGORY:
                categoryName = "汽车买卖";
                break;
            case DATING_CATEGORY:
                categoryName = "同城交友";
                break;
            default:
                categoryName = "黄页";
                break;
        }
        return categoryName;
    }
    /**
     * Gives each category its string key. Id 0 maps to "news", and any unlisted id maps to
     * "yellowpage".
     */
    public static String getCategoryKey(int categoryId) {
        String key;
        switch (categoryId) {
            case 0:
                key ="news";
                break;
            case RENT_OFFER_CATEGORY:
                key ="rent";
                break;
            case RENT_REQUEST_CATEGORY:
                key ="forrent";
                break;
            case JOB_CATEGORY:
                key ="jobinfo";
                break;
            case BUSINESS_CATEGORY:
                key ="business";
                break;
            case TAKEAWAY_CATEGORY:
                key ="takeaway";
                break;
            case MARKET_CATEGORY:
                key ="market";
                break;
            case BOOK_CATEGORY:
                key ="book";
                break;
            case CARS_CATEGORY:
                key ="cars";
                break;
            case DATING_CATEGORY:
                key ="dating";
                break;
            case PET_TRADE_CATEGORY:
                key ="pet_trade";
                break;
            default:
                key ="yellowpage";
                break;
        }
        return key;
    }

    /**
     * Drawable name of a user's certification badge: "red_v" and "blue_v" give the red and blue
     * badges, and any other vitem the yellow one.
     */
    public static String getVitemIconName(String vitem) {
        if ("red_v".equals(vitem)) return "circle_v_red";
        if ("blue_v".equals(vitem)) return "circle_v_blue";
        return "circle_v_yellow";
    }

}
