/*
 * Declares the user-centre requests as annotated interface methods returning l_2 streams. They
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

import io.reactivex.l_2;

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
    l_2<BaseApi<BaseListData<NewsKeepBean>>> userKeep(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/uppush/")
    l_2<JSONObject> uppush(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/upme/")
    l_2<JSONObject> upme(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("push/closeList/")
    l_2<JSONObject> closeList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/my/favsRows")
    l_2<BaseApi<BaseListData<LifeKeepBean>>> favsRows(@FieldMap Map<String, String> params);

    /**
     * Multipart upload: each MultipartBody.Part in the list becomes one part of the body, and the
     * caller builds each part with its own name and content. urlserver is sent as a request
     * header, not as a form field.
     */
    @Multipart
    @POST("upimage/avatar/")
    l_2<JSONObject> upavatarNew(@Part List<MultipartBody.Part> files, @Header("urlserver") String urlserver);

    /**
     * This second avatar request posts only map fields, with no multipart body, to a different
     * path from upavatarNew.
     */
    @FormUrlEncoded
    @POST("upfile/upavatar/")
    l_2<JSONObject> upavatar(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/user/myPosts")
    l_2<BaseApi<PostListData>> userposts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myreply/")
    l_2<String> myreply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myposts/")
    l_2<BaseApi<PostListData>> myposts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/myComReply/")
    l_2<JSONObject> myComReply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/mycomm/")
    l_2<BaseApi<CommListData>> mycomm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/mynews/")
    l_2<BaseApi<MyNewsListData>> mynews(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/feedback/")
    l_2<JSONObject> feedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("life/user/touchUser")
    l_2<JSONObject> touchUser(@FieldMap Map<String, String> params);

    //访问记录
    @FormUrlEncoded
    @POST("auth2/my/newsTrace")
    l_2<JSONObject> newsTrace(@FieldMap Map<String, String> params);

    /**
     * lifeTrace here and yellowTrace below both use the lifeTrace path name, but under different
     * prefixes, auth2/my and user, so they reach different endpoints.
     */
    @FormUrlEncoded
    @POST("auth2/my/lifeTrace")
    l_2<JSONObject> lifeTrace(@FieldMap Map<String, String> params);

    //黄页足迹
    @FormUrlEncoded
    @POST("user/lifeTrace")
    l_2<JSONObject> yellowTrace(@FieldMap Map<String, String> params);

    //点赞
    @FormUrlEncoded
    @POST("auth2/my/myGivelike/")
    l_2<JSONObject> myGiveLike(@FieldMap Map<String, String> params);

    //删除用户浏览记录
    @FormUrlEncoded
    @POST("auth2/my/delTrace")
    l_2<BaseApi<String>> delTrace(@FieldMap Map<String, String> params);
}
