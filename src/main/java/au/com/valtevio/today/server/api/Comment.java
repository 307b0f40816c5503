/*
 * Declares the comment endpoints; each sends a string map and returns an Flowable value. Most return a
 * raw JSONObject whose status StatusJsonChecker or SuccessJsonChecker can check. hotDiscuss and
 * likelist instead return BaseApi envelopes, which BaseApiDataMapper unwraps into a BaseListData
 * page.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.beans.comment.LikeUsersBean;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Comment {

    @FormUrlEncoded
    @POST("comment/commlistpage/")
    Flowable<JSONObject> commList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/pointon")
    Flowable<JSONObject> commDisLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/getCommReplyListpage/")
    Flowable<JSONObject> getCommReplyListpage(@FieldMap Map<String, String> params);

    /****
     * コメントはYellowpageボックスにあります
     * **/
    @FormUrlEncoded
    @POST("comment/yellowpage/")
    Flowable<JSONObject> commentPostYellow(@FieldMap Map<String, String> params);

    /**
     * アンケートにコメントしてください
     */
    @FormUrlEncoded
    @POST("comment/sundry/")
    Flowable<JSONObject> commentPostVote(@FieldMap Map<String, String> params);

    /**
     * ビデオフォーラムコメント
     */
    @FormUrlEncoded
    @POST("comment/video/")
    Flowable<JSONObject> commentVideo(@FieldMap Map<String, String> params);

    /****
     * パンフォーラムへのコメント
     * **/
    @FormUrlEncoded
    @POST("comment/bread/")
    Flowable<JSONObject> commentPostBread(@FieldMap Map<String, String> params);

    /**
     * ニュースへのコメント
     */
    @FormUrlEncoded
    @POST("comment/news/")
    Flowable<JSONObject> commentPostNews(@FieldMap Map<String, String> params);

    /**
     * This path starts with '/', so Retrofit resolves it from the host root. The relative paths
     * resolve under the base address, which here is that same root, so both forms reach the same
     * place.
     */
    @FormUrlEncoded
    @POST("/auth2/napi/hotDiscuss")
    Flowable<BaseApi<BaseListData<HotCommetNews>>> hotDiscuss(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/commlike/")
    Flowable<JSONObject> commLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/likelist/")
    Flowable<BaseApi<BaseListData<LikeUsersBean>>> likelist(@FieldMap Map<String, String> params);

}
