/*
 * Declares the user-centre requests as annotated interface methods returning Flowable streams. They
 * cover saved items, push and profile settings, avatar upload, the user's own posts, comments and
 * replies, feedback, browsing traces and likes. All except upavatarNew post a caller-filled Map as
 * form fields. List screens get BaseApi wrappers around typed list data. The remaining requests
 * return a raw JSONObject, or a String in the case of myreply.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.CommListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.life.MyNewsListData;
import au.com.valtevio.today.beans.life.PostListData;
import au.com.valtevio.today.beans.news.NewsKeepBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;

public interface UserCent {

    @FormUrlEncoded
    @POST("user/keep/")
    Flowable<BaseApi<BaseListData<NewsKeepBean>>> userKeep(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/uppush/")
    Flowable<JSONObject> uppush(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/upme/")
    Flowable<JSONObject> upme(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("push/closeList/")
    Flowable<JSONObject> closeList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/my/favsRows")
    Flowable<BaseApi<BaseListData<LifeKeepBean>>> favsRows(@FieldMap Map<String, String> params);

    /**
     * Multipart upload: each MultipartBody.Part in the list becomes one part of the body, and the
     * caller builds each part with its own name and content. urlserver is sent as a request
     * header, not as a form field.
     */
    @Multipart
    @POST("upimage/avatar/")
    Flowable<JSONObject> upavatarNew(@Part List<MultipartBody.Part> files, @Header("urlserver") String urlserver);

    /**
     * This second avatar request posts only map fields, with no multipart body, to a different
     * path from upavatarNew.
     */
    @FormUrlEncoded
    @POST("upfile/upavatar/")
    Flowable<JSONObject> upavatar(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/user/myPosts")
    Flowable<BaseApi<PostListData>> userposts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myreply/")
    Flowable<String> myreply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myposts/")
    Flowable<BaseApi<PostListData>> myposts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myComReply/")
    Flowable<JSONObject> myComReply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/mycomm/")
    Flowable<BaseApi<CommListData>> mycomm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/mynews/")
    Flowable<BaseApi<MyNewsListData>> mynews(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/feedback/")
    Flowable<JSONObject> feedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/user/touchUser")
    Flowable<JSONObject> touchUser(@FieldMap Map<String, String> params);

    //访问记录
    @FormUrlEncoded
    @POST("auth2/my/newsTrace")
    Flowable<JSONObject> newsTrace(@FieldMap Map<String, String> params);

    /**
     * lifeTrace here and yellowTrace below both use the lifeTrace path name, but under different
     * prefixes, auth2/my and user, so they reach different endpoints.
     */
    @FormUrlEncoded
    @POST("auth2/my/lifeTrace")
    Flowable<JSONObject> lifeTrace(@FieldMap Map<String, String> params);

    //黄页足迹
    @FormUrlEncoded
    @POST("user/lifeTrace")
    Flowable<JSONObject> yellowTrace(@FieldMap Map<String, String> params);

    //点赞
    @FormUrlEncoded
    @POST("auth2/my/myGivelike/")
    Flowable<JSONObject> myGiveLike(@FieldMap Map<String, String> params);

    //删除用户浏览记录
    @FormUrlEncoded
    @POST("auth2/my/delTrace")
    Flowable<BaseApi<String>> delTrace(@FieldMap Map<String, String> params);
}
