/*
 * Declares the life-section endpoints for boards, details, search, user posts, takeaway dishes and
 * cookbooks, groups, reports and media uploads. List calls return BaseApi envelopes around
 * BaseLifeList pages for BaseApiDataMapper. Several detail and search calls return a raw String
 * for StatusStringChecker or a JSONObject for StatusJsonChecker. Upload calls pass a value named
 * urlserver, the same name RequestInterceptor checks for IMG_URL or LOGS_URL when it redirects a
 * request.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.LifeMarketBean;
import au.com.valtevio.today.beans.life.TakeAwayData;
import au.com.valtevio.today.beans.life.TakeawayCookBookBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.LifeAdsBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Some paths are declared twice. life/user/topicDel is used by topicDel and userTopicDel under
 * different annotations, and takeaway/detail/ by takeawayDetailStr and takeawayDetail with
 * different return types. Trailing slashes are sent as written, so keep them when copying a path.
 */
public interface Life {
    /****ニュースディレクトリ*/
    @GET("life/index/init")
    Flowable<BaseApi<LifeHotnewsBean>> indexInit(@QueryMap Map<String, String> params);

    /****書籍*/
    @FormUrlEncoded
    @POST("life/index/book")
    Flowable<BaseApi<BaseLifeList<LifeListBookBean>>> book(@FieldMap Map<String, String> params);

    /****商業リスト*/
    @FormUrlEncoded
    @POST("life/index/business/")
    Flowable<BaseApi<BaseLifeList<LifeListBusiBean>>> business(@FieldMap Map<String, String> params);

    /****車愛好家リスト*/
    @FormUrlEncoded
    @POST("bread/cars/")
    Flowable<BaseApi<BaseLifeList<LifeListCarsBean>>> cars(@FieldMap Map<String, String> params);

    /* デートの相手を探す*/
    @FormUrlEncoded
    @POST("bread/dating/")
    Flowable<BaseApi<BaseLifeList<LifeListDatingBean>>> dating(@FieldMap Map<String, String> params);

    /* 家賃の転貸*/
    @FormUrlEncoded
    @POST("bread/forrent/")
    Flowable<BaseApi<BaseLifeList<LifeListForRentBean>>> forrent(@FieldMap Map<String, String> params);

    /*人々の仕事*/
    @FormUrlEncoded
    @POST("bread/jobinfo/")
    Flowable<BaseApi<BaseLifeList<LifeListJobBean>>> jobinfo(@FieldMap Map<String, String> params);


    /* マーケット*/
    @FormUrlEncoded
    @POST("life/index/market/")
    Flowable<BaseApi<LifeMarketBean>> market(@FieldMap Map<String, String> params);


    /*ペットの販売*/
    @FormUrlEncoded
    @POST("life/index/pet_trade/")
    Flowable<BaseApi<BaseLifeList<LifeListPetBean>>> petTrade(@FieldMap Map<String, String> params);


    /* 家賃について */
    @FormUrlEncoded
    @POST("bread/rent/")
    Flowable<BaseApi<BaseLifeList<LifeListRentBean>>> rent(@FieldMap Map<String, String> params);


    /****YellowPageリスト*/
    @FormUrlEncoded
    @POST("yellowpage/applist/")
    Flowable<BaseApi<BaseLifeList<YellowListBean>>> yellowpage(@FieldMap Map<String, String> params);

    /**
     * 詳細
     */
    @GET("life/index/detail")
    Flowable<JSONObject> indexDetail(@QueryMap Map<String, String> params);

    /****YellowPage詳細*/
    @FormUrlEncoded
    @POST("yellowpage/detail/")
    Flowable<String> yellowpageDetail(@FieldMap Map<String, String> params);


    /**
     * lifeDetail, like yellowpageDetail, checkusertopics and searchsSolr, returns the body as an
     * unparsed String. StatusStringChecker checks its status and hands back the same text for the
     * caller to parse.
     */
    @FormUrlEncoded
    @POST("bread/detail/")
    Flowable<String> lifeDetail(@FieldMap Map<String, String> params);

    /**
     * share/checkusertopics/ sits outside the life and bread path groups but goes to the same base
     * address.
     */
    @FormUrlEncoded
    @POST("share/checkusertopics/")
    Flowable<String> checkusertopics(@FieldMap Map<String, String> params);

    /**
     * report returns a raw JSONObject, so its status stays unchecked until something such as
     * StatusJsonChecker is applied.
     */
    @FormUrlEncoded
    @POST("globals/report/")
    Flowable<JSONObject> report(@FieldMap Map<String, String> param);


    /**
     * nodeSection and adsSection both use the config/ path group and return raw JSON.
     */
    @FormUrlEncoded
    @POST("config/node_section/")
    Flowable<JSONObject> nodeSection(@FieldMap Map<String, String> params);



    /**
     * 設定ボックス
     */
    @FormUrlEncoded
    @POST("config/ads_section/")
    Flowable<JSONObject> adsSection(@FieldMap Map<String, String> params);




    /****
     * 捜す
     * **/

    /**
     * 履歴を検索
     */
    @GET("searchs/history/")
    Flowable<JSONObject> searchHistory(@QueryMap Map<String, String> params);

    //探索リスト
    @GET("searchs/solr/")
    Flowable<String> searchsSolr(@QueryMap Map<String, String> params);


    /**
     * 個人情報を改良して、資格を審査する
     */
    @FormUrlEncoded
    @POST("user/attest/")
    Flowable<JSONObject> attest(@FieldMap Map<String, String> params);

    /**
     * Returns raw JSON, as do attest, addposts and topicDel around it, so status checks are left
     * to the caller.
     */
    @FormUrlEncoded
    @POST("life/resume/delivery/")
    Flowable<JSONObject> resumeRelivery(@FieldMap Map<String, String> params);


    /**
     * 個人コラム
     */
    @FormUrlEncoded
    @POST("user/addposts/")
    Flowable<JSONObject> addposts(@FieldMap Map<String, String> params);




    /**
     * 履歴を削除する
     */
    @FormUrlEncoded
    @POST("life/user/topicDel")
    Flowable<JSONObject> topicDel(@FieldMap Map<String, String> params);

    /*選択した記事を取得*/
    @GET("life/index/yellowHome")
    Flowable<BaseApi<LifeHotnewsBean>> yellowHome(@QueryMap Map<String, String> params);

    /**
     * lifeAds takes three named values instead of a map: domain_id and cateid as int, and type as
     * String. The name domain_id is the one RequestInterceptor looks up with newurl.queryParameter before it
     * appends state_id.
     */
    @GET("auth2/ads/getLifeAds")
    Flowable<BaseApi<LifeAdsBean>> lifeAds(
            @Query("domain_id") int domain_id,
            @Query("type") String type,
            @Query("cateid") int cateid
    );


    /**
     * 自分のトピックを削除する
     */
    @GET("life/user/topicDel")
    Flowable<JSONObject> userTopicDel(@QueryMap Map<String, String> params);


    /**
     * 個人コラム
     */
    @FormUrlEncoded
    @POST("life/user/addposts")
    Flowable<JSONObject> userAddposts(@FieldMap Map<String, String> params);

    /**
     *記事の履歴追加、修正、取得、編集
     */
    @GET("life/user/topicEdit")
    Flowable<JSONObject> topicEdit(@QueryMap Map<String, String> params);


    /**
     * ホームネットワークトピック
     */
    @FormUrlEncoded
    @POST("user/topposts/")
    Flowable<JSONObject> topposts(@FieldMap Map<String, String> params);


    /*********************
     * 注文予約
     **********************/
    /**
     * いろんな料理
     */
    @FormUrlEncoded
    @POST("takeaway/index/")
    Flowable<BaseApi<BaseLifeList<TakeawayIndexBean>>> takeawayIndex(@FieldMap Map<String, String> params);

    /*
        注文予約の料理の内容
    * */
    @FormUrlEncoded
    @POST("takeaway/detail/")
    Flowable<String> takeawayDetailStr(@FieldMap Map<String, String> params);


    /**
     * Uses the same path as takeawayDetailStr, but here the reply becomes a BaseApi<TakeAwayData>
     * envelope for BaseApiDataMapper, while the other keeps the raw String.
     */
    @FormUrlEncoded
    @POST("takeaway/detail/")
    Flowable<BaseApi<TakeAwayData>> takeawayDetail(@FieldMap Map<String, String> params);


    /**
     * bcOwner returns raw JSON, unlike the takeaway list and detail calls, which return envelopes.
     */
    @FormUrlEncoded
    @POST("takeaway/bc_owner/")
    Flowable<JSONObject> bcOwner(@FieldMap Map<String, String> params);


    /**
     * 人気グループ
     */
    @FormUrlEncoded
    @POST("bread/hotGroup/")
    Flowable<JSONObject> hotGroup(@FieldMap Map<String, String> params);

    /**
     * groupInfo returns a BaseApi envelope around GroupInfo, while hotGroup just above returns raw
     * JSON.
     */
    @FormUrlEncoded
    @POST("bread/groupInfo/")
    Flowable<BaseApi<GroupInfo>> groupInfo(@FieldMap Map<String, String> params);


    /**
     * Upload an image.
     */
    @Multipart
    @POST("avatar/upimg")
    Flowable<JSONObject> upimg(@Part List<MultipartBody.Part> parts, @Header("urlserver") String type);

    /**
     * Upload an image.(new method)
     */
    @FormUrlEncoded
    @POST("avatar/upBase64/")
    Flowable<JSONObject> imgupNew(@FieldMap Map<String, String> fields, @Header("urlserver") String type);


    /**
     * loadVideo, like upimg and upvideo, sends a list of MultipartBody.Part entries with a
     * urlserver value. IMG_URL and LOGS_URL are the only values RequestInterceptor acts on;
     * anything else leaves the address as the base rules set it.
     */
    @Multipart
    @POST("upimage/loadVideo")
    Flowable<JSONObject> loadVideo(@Part List<MultipartBody.Part> parts, @Header("urlserver") String type);

    /**
     * Upload a video.
     */
    @Multipart
    @POST("avatar/upvideo")
    Flowable<JSONObject> upvideo(@Part List<MultipartBody.Part> parts, @Header("urlserver") String type);

    /**
     * image upimgup
     */
    @FormUrlEncoded
    @POST("upfile/imgup/")
    Flowable<JSONObject> imgup(@FieldMap Map<String, String> params);

    /**
     * userImgUp
     */
    @FormUrlEncoded
    @POST("upfile/userImgUp/")
    Flowable<BaseApi<String>> userImgUp(@FieldMap Map<String, String> params);


    /*注文した料理を公開する*/
    @FormUrlEncoded
    @POST("takeaway/posts_cookbook/")
    Flowable<BaseApi<String>> postsCookbook(@FieldMap Map<String, String> params);

    /*人気料理を取得する*/
    @FormUrlEncoded
    @POST("takeaway/cookbook/")
    Flowable<BaseApi<TakeawayCookBookBean>> cookbook(@FieldMap Map<String, String> params);

    /**
     * upCookbook, like postsCookbook and userImgUp, returns BaseApi<String>, so BaseApiDataMapper
     * yields the bare string or throws ResultException when status is not 200.
     */
    @FormUrlEncoded
    @POST("takeaway/upCookbook/")
    Flowable<BaseApi<String>> upCookbook(@FieldMap Map<String, String> params);


    /**
     * postYellow returns raw JSON, unlike the takeaway cookbook calls above, which return
     * envelopes.
     */
    @FormUrlEncoded
    @POST("user/add_yellowpage/")
    Flowable<JSONObject> postYellow(@FieldMap Map<String, String> params);


}
