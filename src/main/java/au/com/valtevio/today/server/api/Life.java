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

import io.reactivex.l_2;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import v7.d_2;
import v7.e_2;
import v7.f_2;
import v7.i_2;
import v7.o_2;
import v7.q_2;
import v7.t_2;
import v7.u_2;

/**
 * Some paths are declared twice. life/user/topicDel is used by topicDel and userTopicDel under
 * different annotations, and takeaway/detail/ by takeawayDetailStr and takeawayDetail with
 * different return types. Trailing slashes are sent as written, so keep them when copying a path.
 */
public interface Life {
    /****ニュースディレクトリ*/
    @f_2("life/index/init")
    l_2<BaseApi<LifeHotnewsBean>> indexInit(@u_2 Map<String, String> params);

    /****書籍*/
    @e_2
    @o_2("life/index/book")
    l_2<BaseApi<BaseLifeList<LifeListBookBean>>> book(@d_2 Map<String, String> params);

    /****商業リスト*/
    @e_2
    @o_2("life/index/business/")
    l_2<BaseApi<BaseLifeList<LifeListBusiBean>>> business(@d_2 Map<String, String> params);

    /****車愛好家リスト*/
    @e_2
    @o_2("bread/cars/")
    l_2<BaseApi<BaseLifeList<LifeListCarsBean>>> cars(@d_2 Map<String, String> params);

    /* デートの相手を探す*/
    @e_2
    @o_2("bread/dating/")
    l_2<BaseApi<BaseLifeList<LifeListDatingBean>>> dating(@d_2 Map<String, String> params);

    /* 家賃の転貸*/
    @e_2
    @o_2("bread/forrent/")
    l_2<BaseApi<BaseLifeList<LifeListForRentBean>>> forrent(@d_2 Map<String, String> params);

    /*人々の仕事*/
    @e_2
    @o_2("bread/jobinfo/")
    l_2<BaseApi<BaseLifeList<LifeListJobBean>>> jobinfo(@d_2 Map<String, String> params);


    /* マーケット*/
    @e_2
    @o_2("life/index/market/")
    l_2<BaseApi<LifeMarketBean>> market(@d_2 Map<String, String> params);


    /*ペットの販売*/
    @e_2
    @o_2("life/index/pet_trade/")
    l_2<BaseApi<BaseLifeList<LifeListPetBean>>> petTrade(@d_2 Map<String, String> params);


    /* 家賃について */
    @e_2
    @o_2("bread/rent/")
    l_2<BaseApi<BaseLifeList<LifeListRentBean>>> rent(@d_2 Map<String, String> params);


    /****YellowPageリスト*/
    @e_2
    @o_2("yellowpage/applist/")
    l_2<BaseApi<BaseLifeList<YellowListBean>>> yellowpage(@d_2 Map<String, String> params);

    /**
     * 詳細
     */
    @f_2("life/index/detail")
    l_2<JSONObject> indexDetail(@u_2 Map<String, String> params);

    /****YellowPage詳細*/
    @e_2
    @o_2("yellowpage/detail/")
    l_2<String> yellowpageDetail(@d_2 Map<String, String> params);


    /**
     * lifeDetail, like yellowpageDetail, checkusertopics and searchsSolr, returns the body as an
     * unparsed String. StatusStringChecker checks its status and hands back the same text for the
     * caller to parse.
     */
    @e_2
    @o_2("bread/detail/")
    l_2<String> lifeDetail(@d_2 Map<String, String> params);

    /**
     * share/checkusertopics/ sits outside the life and bread path groups but goes to the same base
     * address.
     */
    @e_2
    @o_2("share/checkusertopics/")
    l_2<String> checkusertopics(@d_2 Map<String, String> params);

    /**
     * report returns a raw JSONObject, so its status stays unchecked until something such as
     * StatusJsonChecker is applied.
     */
    @e_2
    @o_2("globals/report/")
    l_2<JSONObject> report(@d_2 Map<String, String> param);


    /**
     * nodeSection and adsSection both use the config/ path group and return raw JSON.
     */
    @e_2
    @o_2("config/node_section/")
    l_2<JSONObject> nodeSection(@d_2 Map<String, String> params);



    /**
     * 設定ボックス
     */
    @e_2
    @o_2("config/ads_section/")
    l_2<JSONObject> adsSection(@d_2 Map<String, String> params);




    /****
     * 捜す
     * **/

    /**
     * 履歴を検索
     */
    @f_2("searchs/history/")
    l_2<JSONObject> searchHistory(@u_2 Map<String, String> params);

    //探索リスト
    @f_2("searchs/solr/")
    l_2<String> searchsSolr(@u_2 Map<String, String> params);


    /**
     * 個人情報を改良して、資格を審査する
     */
    @e_2
    @o_2("user/attest/")
    l_2<JSONObject> attest(@d_2 Map<String, String> params);

    /**
     * Returns raw JSON, as do attest, addposts and topicDel around it, so status checks are left
     * to the caller.
     */
    @e_2
    @o_2("life/resume/delivery/")
    l_2<JSONObject> resumeRelivery(@d_2 Map<String, String> params);


    /**
     * 個人コラム
     */
    @e_2
    @o_2("user/addposts/")
    l_2<JSONObject> addposts(@d_2 Map<String, String> params);




    /**
     * 履歴を削除する
     */
    @e_2
    @o_2("life/user/topicDel")
    l_2<JSONObject> topicDel(@d_2 Map<String, String> params);

    /*選択した記事を取得*/
    @f_2("life/index/yellowHome")
    l_2<BaseApi<LifeHotnewsBean>> yellowHome(@u_2 Map<String, String> params);

    /**
     * lifeAds takes three named values instead of a map: domain_id and cateid as int, and type as
     * String. The name domain_id is the one RequestInterceptor looks up with newurl.P before it
     * appends state_id.
     */
    @f_2("auth2/ads/getLifeAds")
    l_2<BaseApi<LifeAdsBean>> lifeAds(
            @t_2("domain_id") int domain_id,
            @t_2("type") String type,
            @t_2("cateid") int cateid
    );


    /**
     * 自分のトピックを削除する
     */
    @f_2("life/user/topicDel")
    l_2<JSONObject> userTopicDel(@u_2 Map<String, String> params);


    /**
     * 個人コラム
     */
    @e_2
    @o_2("life/user/addposts")
    l_2<JSONObject> userAddposts(@d_2 Map<String, String> params);

    /**
     *記事の履歴追加、修正、取得、編集
     */
    @f_2("life/user/topicEdit")
    l_2<JSONObject> topicEdit(@u_2 Map<String, String> params);


    /**
     * ホームネットワークトピック
     */
    @e_2
    @o_2("user/topposts/")
    l_2<JSONObject> topposts(@d_2 Map<String, String> params);


    /*********************
     * 注文予約
     **********************/
    /**
     * いろんな料理
     */
    @e_2
    @o_2("takeaway/index/")
    l_2<BaseApi<BaseLifeList<TakeawayIndexBean>>> takeawayIndex(@d_2 Map<String, String> params);

    /*
        注文予約の料理の内容
    * */
    @e_2
    @o_2("takeaway/detail/")
    l_2<String> takeawayDetailStr(@d_2 Map<String, String> params);


    /**
     * Uses the same path as takeawayDetailStr, but here the reply becomes a BaseApi<TakeAwayData>
     * envelope for BaseApiDataMapper, while the other keeps the raw String.
     */
    @e_2
    @o_2("takeaway/detail/")
    l_2<BaseApi<TakeAwayData>> takeawayDetail(@d_2 Map<String, String> params);


    /**
     * bcOwner returns raw JSON, unlike the takeaway list and detail calls, which return envelopes.
     */
    @e_2
    @o_2("takeaway/bc_owner/")
    l_2<JSONObject> bcOwner(@d_2 Map<String, String> params);


    /**
     * 人気グループ
     */
    @e_2
    @o_2("bread/hotGroup/")
    l_2<JSONObject> hotGroup(@d_2 Map<String, String> params);

    /**
     * groupInfo returns a BaseApi envelope around GroupInfo, while hotGroup just above returns raw
     * JSON.
     */
    @e_2
    @o_2("bread/groupInfo/")
    l_2<BaseApi<GroupInfo>> groupInfo(@d_2 Map<String, String> params);


    /**
     * Upload an image.
     */
    @v7.l_2
    @o_2("avatar/upimg")
    l_2<JSONObject> upimg(@q_2 List<MultipartBody.Part> parts, @i_2("urlserver") String type);

    /**
     * Upload an image.(new method)
     */
    @e_2
    @o_2("avatar/upBase64/")
    l_2<JSONObject> imgupNew(@d_2 Map<String, String> fields, @i_2("urlserver") String type);


    /**
     * loadVideo, like upimg and upvideo, sends a list of MultipartBody.Part entries with a
     * urlserver value. IMG_URL and LOGS_URL are the only values RequestInterceptor acts on;
     * anything else leaves the address as the base rules set it.
     */
    @v7.l_2
    @o_2("upimage/loadVideo")
    l_2<JSONObject> loadVideo(@q_2 List<MultipartBody.Part> parts, @i_2("urlserver") String type);

    /**
     * Upload a video.
     */
    @v7.l_2
    @o_2("avatar/upvideo")
    l_2<JSONObject> upvideo(@q_2 List<MultipartBody.Part> parts, @i_2("urlserver") String type);

    /**
     * image upimgup
     */
    @e_2
    @o_2("upfile/imgup/")
    l_2<JSONObject> imgup(@d_2 Map<String, String> params);

    /**
     * userImgUp
     */
    @e_2
    @o_2("upfile/userImgUp/")
    l_2<BaseApi<String>> userImgUp(@d_2 Map<String, String> params);


    /*注文した料理を公開する*/
    @e_2
    @o_2("takeaway/posts_cookbook/")
    l_2<BaseApi<String>> postsCookbook(@d_2 Map<String, String> params);

    /*人気料理を取得する*/
    @e_2
    @o_2("takeaway/cookbook/")
    l_2<BaseApi<TakeawayCookBookBean>> cookbook(@d_2 Map<String, String> params);

    /**
     * upCookbook, like postsCookbook and userImgUp, returns BaseApi<String>, so BaseApiDataMapper
     * yields the bare string or throws ResultException when status is not 200.
     */
    @e_2
    @o_2("takeaway/upCookbook/")
    l_2<BaseApi<String>> upCookbook(@d_2 Map<String, String> params);


    /**
     * postYellow returns raw JSON, unlike the takeaway cookbook calls above, which return
     * envelopes.
     */
    @e_2
    @o_2("user/add_yellowpage/")
    l_2<JSONObject> postYellow(@d_2 Map<String, String> params);


}
