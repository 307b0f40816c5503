/*
 * Builds the request URLs the app sends: fixed endpoint strings for the life list, nodes, flag and
 * history transfers, exchange rate and weather, plus helpers that append a node path or an offset
 * parameter. buildListUrl starts from lifeListUrl, and parameters are added with "&", so each base
 * URL must already hold a query string.
 */
package au.com.valtevio.today.utils;

public class ApiUrls {


    /**
     * Appends lifeView as given after the base, then an offset. When isReq is true the offset
     * passed in is ignored and 0 is used, so (null, 40, true) gives the base plus "&offset=0".
     */
    public static String buildListUrl(String lifeView, int offset, boolean isReq) {
        String strReq = lifeListUrl();
        if (lifeView != null) {
            strReq += lifeView;
        }

        if (!isReq) {
            strReq += "&offset=" + offset;
        } else {
            strReq += "&offset=0";
        }

        return strReq;
    }

    /**
     * Uses the same offset rule as buildListUrl, but on any URL. The URL must already contain a
     * "?" for "&offset" to be read as part of the query.
     */
    public static String appendOffset(String url, int offset, boolean isReq) {
        String strReq = url;

        if (!isReq) {
            strReq += "&offset=" + offset;
        } else {
            strReq += "&offset=0";
        }

        return strReq;
    }

    public static String getNodeUrl(int nodeId) {
        return buildNodeUrl(nodeId+"");
    }

    /**
     * Joins the site URL from SiteUrls.getCityUrl() with "/node/" and the id, so id 15 gives that
     * site URL followed by "/node/15".
     */
    public static String buildNodeUrl(String nodeId) {
        String strUrl = SiteUrls.getCityUrl()+"/node/"+nodeId;
        return strUrl;
    }
    public static String yahooExchangeRateUrl() {
        return "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%20%22AUDCNY%22)&format=json&env=store://datatables.org/alltableswithkeys&callback=";
    }

    public static String lifeListUrl() {
        return "http://www.newsapp.example/app_v2/views/applife_v2?callbackType=lifeContextualFilters&view_name=applife_v2&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

    public static String nodeListUrl() {
        return "http://www.newsapp.example/app_v2/node?oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

    public static String flagTransferUrl() {
        return "http://www.newsapp.example/app_flag_transfer";
    }

    public static String userHistoryTransferUrl() {
        return "http://www.newsapp.example/app_v2/user/history_transfer?oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
    }

    public static String weatherUrl(int siteCode) {
        String sydney = "http://query.yahooapis.com/v1/public/yql?q=select%20item%20from%20weather.forecast%20where%20woeid%20%3D%201103816%20and%20u%3D%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
        String melbourne = "http://query.yahooapis.com/v1/public/yql?q=select%20item%20from%20weather.forecast%20where%20woeid%20%3D%201105779%20and%20u%3D%27c%27&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

        // Site code 2114 gets the first query, and every other code, unknown ones included, falls
        // back to the second.
        if (siteCode == 2114) {
            return sydney;
        } else {
            return melbourne;
        }
    }
}
