/*
 * Declares the video list, ordering, detail and view-log requests, each returning an Flowable stream of
 * raw JSONObject replies.
 */
package au.com.valtevio.today.server.api;

import io.reactivex.Flowable;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Video {

    @GET("video/morehot/")
    Flowable<JSONObject> videoMoreHot(@QueryMap Map<String, String> params);

    @GET("video/orderShow/")
    Flowable<JSONObject> videoOrderShow(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("video/detail/")
    Flowable<JSONObject> videoDetail(@FieldMap Map<String, String> params);

    /**
     * Sends only the id, as a query parameter, to a path written with a leading slash.
     */
    @GET("/log/statistics/video")
    Flowable<JSONObject> videoLog(@Query("id") String id);
}
