/*
 * Declares the vote requests myPolling, changeVote, detail and excInit, each returning an Flowable
 * stream; excInit posts to the execInit path.
 */
package au.com.valtevio.today.server.api;

import au.com.valtevio.today.beans.BaseApi;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.VoteBean;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Vote {
    @FormUrlEncoded
    @POST("auth2/vote/myPolling")
    Flowable<BaseApi<BaseListData<VoteBean>>> myPolling(@FieldMap Map<String, String> map);

    @GET("/auth2/vote/toChange")
    Flowable<BaseApi<VoteBean>> changeVote(@Query("vid") String vid);

    /**
     * detail returns the body as a String for the caller to parse, while myPolling and changeVote
     * arrive as typed VoteBean wrappers.
     */
    @FormUrlEncoded
    @POST("auth2/vote/detail")
    Flowable<String> detail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("auth2/vote/execInit")
    Flowable<JSONObject> excInit(@FieldMap Map<String, String> map);

}
