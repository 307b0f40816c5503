/*
 * Pairs Chinese-language display text with web addresses for outside services, by topic such as
 * news, transport, weather, second-hand goods, visas, insurance, social, medical, housing, jobs,
 * travel, shopping and car rental. Only the suffix marks a field's role: *_CATEGORY holds a
 * section heading, *_LABEL the text shown for one entry, and *_URL the address it opens.
 * Declarations interleave the three roles, and every field is public, static and non-final, so any
 * code can overwrite a value at runtime.
 */
package au.com.valtevio.today;

public class SiteLinks {

    /**
     * A label and its address are tied only by a shared name prefix, as with SMH_LABEL and SMH_URL
     * at the end of the class.
     */
    public static String SMH_LABEL="悉尼晨锋报";
    public static String EUROPCAR_URL="https://www.europcar.com";
    public static String THE_AUSTRALIAN_URL="http://www.theaustralian.com.au";

    public static String TRANSPORT_CATEGORY="交通";
    public static String THE_AUSTRALIAN_LABEL="澳大利亚人民报";
    public static String MELBOURNE_AIRPORT_URL="http://melbourneairport.com.au";
    public static String ABC_RADIO_URL="https://radio.abc.net.au";
    public static String TRANSPORT_NSW_URL="http://www.transportnsw.info";

    public static String ABC_LABEL="澳洲广播公司";
    public static String OPAL_URL="https://www.opal.com.au";
    public static String AFR_URL="http://www.afr.com";
    public static String SYDNEY_AIRPORT_URL="http://www.sydneyairport.com.au";

    public static String AFR_LABEL="澳洲金融评论报";
    /**
     * Same address as MELBOURNE_AIRPORT_URL; the two are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    public static String MELBOURNE_AIRPORT_ALT_URL="http://melbourneairport.com.au";
    public static String NEWS_COM_AU_URL="http://www.news.com.au";
    public static String GOLD_COAST_AIRPORT_URL="http://www.goldcoastairport.com.au";

    public static String NEWS_COM_AU_LABEL="澳洲新闻集团";
    public static String PERTH_AIRPORT_URL="http://www.perthairport.com.au/index.aspx";
    /**
     * This heading holds the same two characters as GUMTREE_LABEL, CARSALES_LABEL,
     * TRADINGPOST_LABEL, EBAY_LABEL and QUICKSALES_LABEL, so the text alone cannot tell the
     * heading from those entries.
     */
    public static String SECOND_HAND_CATEGORY="二手";
    public static String WEATHER_CATEGORY="天气";
    public static String GUMTREE_URL="http://www.gumtree.com.au";

    public static String WILLYWEATHER_URL="http://www.willyweather.com.au";
    public static String GUMTREE_LABEL="二手";
    public static String WEATHERZONE_ALT_URL="http://www.weatherzone.com.au";
    public static String CARSALES_URL="http://www.carsales.com.au";
    public static String YAHOO_WEATHER_URL="https://www.yahoo.com/news/weather";

    public static String CARSALES_LABEL="二手";
    public static String VISA_CATEGORY="签证";
    public static String TRADINGPOST_URL="https://www.tradingpost.com.au";
    public static String BORDER_GOV_URL="https://www.border.gov.au";

    public static String TRADINGPOST_LABEL="二手";
    /**
     * Duplicates BORDER_GOV_URL, just as WEATHERZONE_ALT_URL duplicates WEATHERZONE_URL.
     */
    public static String BORDER_GOV_ALT_URL="https://www.border.gov.au";
    public static String EBAY_URL="http://www.ebay.com.au";
    public static String EBAY_LABEL="二手";
    public static String INSURANCE_CATEGORY="保险";
    public static String AAMI_URL="https://www.aami.com.au";
    public static String QUICKSALES_URL="https://www.quicksales.com.au";

    public static String NRMA_URL="http://www.nrma.com.au";
    public static String QUICKSALES_LABEL="二手";
    public static String ALLIANZ_URL="https://www.allianz.com.au";
    public static String SOCIAL_CATEGORY="社交";
    public static String QBE_URL="https://www.qbe.com.au";
    /**
     * GUMTREE_URL, this field and GUMTREE_ALT2_URL all hold the same address under three names.
     */
    public static String GUMTREE_ALT_URL="http://www.gumtree.com.au";

    public static String MEDICAL_CATEGORY="医疗";
    public static String TWITTER_URL="https://twitter.com";
    public static String MEDICARE_URL="https://www.medicare.gov";
    public static String INSTAGRAM_URL="https://www.instagram.com";
    public static String MEDIBANK_URL="https://www.medibank.com.au";

    public static String GUMTREE_ALT2_URL="http://www.gumtree.com.au";
    public static String BUPA_URL="https://www.bupa.com/default.htm";
    public static String FLICKR_URL="https://www.flickr.com";
    public static String HCF_URL="https://www.hcf.com.au";

    /**
     * The query carries fixed source parameters and ends with an empty hmci=, so any text
     * concatenated onto this string becomes that parameter's value.
     */
    public static String QUOTE_URL="https://quote.kvbgc.com/QuoteAlarm/au-pc.html?hmsr=CityNews&hmpl=Quote&hmcu=APPtool&hmkw=&hmci=";
    public static String HOUSING_CATEGORY="房屋";
    /**
     * From here on, several labels share no prefix with any URL field, so this class does not tie
     * them to an address.
     */
    public static String EXCHANGE_RATE_LABEL="实时汇率";
    public static String REALESTATE_URL="https://www.realestate.com.au";

    public static String WEATHERZONE_URL="http://www.weatherzone.com.au";
    public static String DOMAIN_URL="http://www.domain.com.au";
    public static String WEATHER_LABEL="及时天气";
    public static String REALESTATE_VIEW_URL="https://www.realestateview.com.au";

    public static String COMMBANK_CALCULATOR_URL="https://apps.commbank.com.au/digital/propertyhub/calculator/home-loan-repayments";
    public static String ONTHEHOUSE_URL="http://www.onthehouse.com.au";
    public static String HOME_LOAN_LABEL="房贷计算";
    public static String JOBS_CATEGORY="招聘";

    public static String CRIMEMAP_URL="https://crimemap.info";
    public static String SEEK_URL="http://www.seek.com.au";
    public static String CRIME_LABEL="犯罪查询";
    public static String MYCAREER_URL="https://www.mycareer.com";

    public static String ZOMATO_URL="https://www.zomato.com/sydney";
    public static String CAREERONE_URL="http://www.careerone.com.au";
    public static String FOOD_LABEL="异域美食";
    public static String LINKEDIN_URL="https://www.linkedin.com";

    /**
     * The query carries utm_source, utm_medium and utm_campaign values, which the destination
     * receives with every request for this address.
     */
    public static String BIZCOVER_URL="http://www.bizcover.com.au/cn/?utm_source=CityNews&utm_medium=banner&utm_campaign=CityNewsbanner";
    public static String INDEED_URL="http://au.indeed.com";
    public static String BUSINESS_INSURANCE_LABEL="商业保险";
    public static String TRAVEL_CATEGORY="旅游";

    /**
     * The query fixes zoom 12, latitude -33.8650, longitude 151.2099 and a 1080 by 1920 frame, so
     * the map opens on that one point and size whatever the device's position or screen.
     */
    public static String WAZE_URL="https://embed.waze.com/iframe?zoom=12&lat=-33.8650&lon=151.209900&width=1080&height=1920";
    public static String WOTIF_URL="https://www.wotif.com";
    public static String TRAFFIC_LABEL="实时交通";
    public static String FLIGHTCENTRE_URL="http://www.flightcentre.com";

    public static String PAYCALCULATOR_URL="http://www.paycalculator.com.au";
    public static String EXPEDIA_URL="https://www.expedia.com.au";
    public static String TAX_LABEL="个人算税";
    public static String AIRBNB_URL="https://zh.airbnb.com";

    public static String RMS_URL="http://www.rms.nsw.gov.au";
    public static String SHOPPING_CATEGORY="购物";
    public static String VIOLATION_LABEL="违规查询";
    public static String CATCHOFTHEDAY_URL="https://www.catchoftheday.com.au";

    /**
     * Like COMPARE_FUEL_URL, this has no scheme prefix; android.net.Uri parses it with no scheme
     * and no host, the whole text landing in the path.
     */
    public static String TRANSPORT_NSW_SHORT_URL="www.transportnsw.info";
    public static String GROUPON_URL="https://www.groupon.com";
    public static String TIMETABLE_LABEL="交通时表";
    public static String DEALS_URL="http://deals.com.au";

    public static String COMPARE_FUEL_URL="www.comparethemarket.com.au/fuel";
    /**
     * The ReturnUrl value is already percent-encoded, %2f being a slash, so encoding the whole
     * string again would turn each % into %25.
     */
    public static String OZSALE_URL="https://www.ozsale.com.au/login.aspx?ReturnUrl=%2f";
    public static String FUEL_PRICE_LABEL="油价跟踪";
    public static String CAR_RENTAL_CATEGORY="租车";
    public static String TIMEANDDATE_URL="http://www.timeanddate.com/calendar/?country=29&campaign=CityNewsbanner";

    public static String THRIFTY_URL="https://www.thrifty.com";
    public static String PUBLIC_HOLIDAY_LABEL="公众假日";
    public static String BUDGET_URL="https://www.budget.com.au";
    public static String NEWS_CATEGORY="新闻";

    public static String AVIS_URL="https://www.avis.com";
    public static String SMH_URL="http://www.smh.com.au";
    public static String HERTZ_URL="https://www.hertz.com";

}
