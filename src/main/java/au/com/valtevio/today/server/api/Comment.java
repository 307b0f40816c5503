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

import v7.d_2;
import v7.e_2;
import v7.o_2;

public interface Comment {

    @e_2
    @o_2("comment/commlistpage/")
    l_2<JSONObject> commList(@d_2 Map<String, String> params);

    @e_2
    @o_2("comment/pointon")
    l_2<JSONObject> commDisLike(@d_2 Map<String, String> params);

    @e_2
    @o_2("comment/getCommReplyListpage/")
    l_2<JSONObject> getCommReplyListpage(@d_2 Map<String, String> params);

    /****
     * コメントはYellowpageボックスにあります
     * **/
    @e_2
    @o_2("comment/yellowpage/")
    l_2<JSONObject> commentPostYellow(@d_2 Map<String, String> params);

    /**
     * アンケートにコメントしてください
     */
    @e_2
    @o_2("comment/sundry/")
    l_2<JSONObject> commentPostVote(@d_2 Map<String, String> params);

    /**
     * ビデオフォーラムコメント
     */
    @e_2
    @o_2("comment/video/")
    l_2<JSONObject> commentVideo(@d_2 Map<String, String> params);

    /****
     * パンフォーラムへのコメント
     * **/
    @e_2
    @o_2("comment/bread/")
    l_2<JSONObject> commentPostBread(@d_2 Map<String, String> params);

    /**
     * ニュースへのコメント
     */
    @e_2
    @o_2("comment/news/")
    l_2<JSONObject> commentPostNews(@d_2 Map<String, String> params);

    /**
     * This path starts with '/', so Retrofit resolves it from the host root. The relative paths
     * resolve under the base address, which here is that same root, so both forms reach the same
     * place.
     */
    @e_2
    @o_2("/auth2/napi/hotDiscuss")
    l_2<BaseApi<BaseListData<HotCommetNews>>> hotDiscuss(@d_2 Map<String, String> params);

    @e_2
    @o_2("comment/commlike/")
    l_2<JSONObject> commLike(@d_2 Map<String, String> params);

    @e_2
    @o_2("comment/likelist/")
    l_2<BaseApi<BaseListData<LikeUsersBean>>> likelist(@d_2 Map<String, String> params);

}
