/*
 * Declares the comment endpoints; each sends a string map and returns an l_2 value. Most return a
 * raw JSONObject whose status StatusJsonChecker or SuccessJsonChecker can check. hotDiscuss and
 * likelist instead return BaseApi envelopes, which BaseApiDataMapper unwraps into a BaseListData
 * page.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.beans.comment.LikeUsersBean;

import io.reactivex.l_2;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Comment {

    @FormUrlEncoded
    @POST("comment/commlistpage/")
    l_2<JSONObject> commList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/pointon")
    l_2<JSONObject> commDisLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/getCommReplyListpage/")
    l_2<JSONObject> getCommReplyListpage(@FieldMap Map<String, String> params);

    /****
     * コメントはYellowpageボックスにあります
     * **/
    @FormUrlEncoded
    @POST("comment/yellowpage/")
    l_2<JSONObject> commentPostYellow(@FieldMap Map<String, String> params);

    /**
     * アンケートにコメントしてください
     */
    @FormUrlEncoded
    @POST("comment/sundry/")
    l_2<JSONObject> commentPostVote(@FieldMap Map<String, String> params);

    /**
     * ビデオフォーラムコメント
     */
    @FormUrlEncoded
    @POST("comment/video/")
    l_2<JSONObject> commentVideo(@FieldMap Map<String, String> params);

    /****
     * パンフォーラムへのコメント
     * **/
    @FormUrlEncoded
    @POST("comment/bread/")
    l_2<JSONObject> commentPostBread(@FieldMap Map<String, String> params);

    /**
     * ニュースへのコメント
     */
    @FormUrlEncoded
    @POST("comment/news/")
    l_2<JSONObject> commentPostNews(@FieldMap Map<String, String> params);

    /**
     * This path starts with '/', so Retrofit resolves it from the host root. The relative paths
     * resolve under the base address, which here is that same root, so both forms reach the same
     * place.
     */
    @FormUrlEncoded
    @POST("/auth2/napi/hotDiscuss")
    l_2<BaseApi<BaseListData<HotCommetNews>>> hotDiscuss(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/commlike/")
    l_2<JSONObject> commLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/likelist/")
    l_2<BaseApi<BaseListData<LikeUsersBean>>> likelist(@FieldMap Map<String, String> params);

}
