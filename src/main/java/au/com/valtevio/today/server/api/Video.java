/*
 * Declares the video list, ordering, detail and view-log requests, each returning an l_2 stream of
 * raw JSONObject replies.
 */
package au.com.valtevio.today.server.api;

import io.reactivex.l_2;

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
    l_2<JSONObject> videoMoreHot(@QueryMap Map<String, String> params);

    @GET("video/orderShow/")
    l_2<JSONObject> videoOrderShow(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("video/detail/")
    l_2<JSONObject> videoDetail(@FieldMap Map<String, String> params);

    /**
     * Sends only the id, as a query parameter, to a path written with a leading slash.
     */
    @GET("/log/statistics/video")
    l_2<JSONObject> videoLog(@Query("id") String id);
}
