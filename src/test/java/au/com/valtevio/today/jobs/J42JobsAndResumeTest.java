/*
 * Talks to a Flutter job page through the FlutterNativeBridge method channel, as the page itself
 * calls native code: each call sends a methodId and a params map and waits for the answer. In
 * these tests method 5 saves or unsaves a job, 67 reports whether it was applied for, and 68
 * applies once a confirmation dialog is accepted. openJob logs in, starts and closes the app so
 * FlutterBoost has an engine to send through, and builds the job's detail page. The saved-jobs
 * screen and the resume page are then built directly to check what was kept.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.AppTest;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ShadowGifInfoHandle;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.RecruitMyCollectionActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;

import com.google.gson.JsonArray;
import com.idlefish.flutterboost.FlutterBoost;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42: from a Flutter job page save a job and apply for it (bridge ids 5, 68, 67); see saved jobs; open my resume. */
@Config(shadows = ShadowGifInfoHandle.class)
public class J42JobsAndResumeTest extends AppTest {

    /**
     * Application context used to address the intents these tests build by hand.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** What the Flutter page gets back when it calls native method id with these params. */
    static Map callNative(int id, Map<String, Object> params) {
        // The bridge takes the method id and its params wrapped together in one arguments map.
        Map<String, Object> args = new HashMap<>();
        args.put("methodId", id);
        args.put("params", params);
        // A one-element array lets the anonymous callback and the wait lambda share the answer.
        Object[] answer = new Object[1];
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), "FlutterNativeBridge")
                .invokeMethod("flutterCallNative", args, new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    // error and notImplemented store a String so the wait ends; the cast to Map
                    // below then throws a ClassCastException for that call.
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code;
                    }

                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        waitUntil(() -> answer[0] != null);
        return (Map) answer[0];
    }

    /**
     * The params for methods 67 and 68: only the job id, under the key jobid.
     */
    static Map<String, Object> job(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("jobid", id);
        return params;
    }

    /** Logs in, starts the app (it sets up the Flutter bridge) and opens a job's Flutter page as a job list does. */
    private void openJob(String id) {
        login();
        LifeJobTest.startLifeApp().pause().stop().destroy();
        // tid 167 and life_type jobinfo are the extras passed in; only setup is needed, since the
        // activity is not kept.
        Robolectric.buildActivity(FlutterLifeDetailActivity.class, new Intent(app, FlutterLifeDetailActivity.class)
                .putExtra("tid", 167).putExtra("_id", id).putExtra("life_type", "jobinfo")).setup();
    }

    /** Asks to apply for the job from its page and confirms in the dialog; the page's answer. */
    private Object apply(String id) {
        Object[] answer = new Object[1];
        Map<String, Object> args = new HashMap<>();
        args.put("methodId", 68);
        args.put("params", job(id));
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), "FlutterNativeBridge")
                .invokeMethod("flutterCallNative", args, new MethodChannel.Result() {
                    public void success(Object result) {
                        // Only the answer's message field is kept, such as success or erro.
                        answer[0] = ((Map) result).get("message");
                    }

                    // Errors leave the answer null, so the last wait in apply does not end on
                    // them.
                    public void error(String code, String message, Object details) {
                    }

                    public void notImplemented() {
                    }
                });
        // The answer arrives only after confirming, so the dialog holding ok_go is waited for and
        // accepted after the call is sent.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_go) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_go).performClick();
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void savedAndAppliedJobIsKeptAndListed() {
        openJob("40006");
        // Saving with state 0 answers 1; the boxed Integer is compared as an Object.
        assertEquals(1, bookmark("40006", 0));
        // Not applied for yet, then 1 once the apply below succeeds.
        assertEquals(0, callNative(67, job("40006")).get("isAlreadyApply"));
        assertEquals("success", apply("40006"));
        assertEquals(1, callNative(67, job("40006")).get("isAlreadyApply"));

        RecruitMyCollectionActivity saved = savedJobs();
        ListView list = saved.findViewById(R.id.pull_refresh_list);
        assertControlsShow(saved);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // |= keeps true once any row matches, over every adapter row.
            listed |= "奶茶店招兼职店员".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        assertTrue(listed);

        ResumeViewActivity resume = Robolectric.buildActivity(ResumeViewActivity.class, new Intent(app, ResumeViewActivity.class)).setup().get();
        assertEquals("resume_publish_page", resume.getUrl());
    }

    /** Saves (bookmarked 0) or unsaves (1) job nid through the bridge as its page does; the state it answers. */
    private static Object bookmark(String nid, int bookmarked) {
        // For example bookmark("40006", 0) sends nid 40006, catId 167 and state 0 through method 5
        // and gets back 1.
        Map<String, Object> save = new HashMap<>();
        save.put("nid", nid);
        save.put("catId", "167");
        save.put("isNodeIsBookmarked", bookmarked);
        return callNative(5, save).get("isNodeIsBookmarked");
    }

    /** The saved jobs screen, opened as the app's 我的收藏 opens it. */
    private RecruitMyCollectionActivity savedJobs() {
        // open_apply_job_record is set as the app's entry sets it; this screen lists the saved
        // jobs read below.
        return Robolectric.buildActivity(RecruitMyCollectionActivity.class,
                new Intent(app, RecruitMyCollectionActivity.class).putExtra("open_apply_job_record", true)).setup().get();
    }

    /** The job titles that the saved jobs list shows (none while it is hidden). */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // The visibility and adapter checks sit in the loop condition, so a hidden list or one
        // without an adapter yields an empty list rather than an error.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    @Test
    public void jobNoLongerSavedLeavesTheSavedJobsOnRefresh() {
        openJob("40005");
        assertEquals(1, bookmark("40005", 0));
        // The saved toast confirms the bookmark took effect before the saved list is opened.
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        RecruitMyCollectionActivity saved = savedJobs();
        ListView list = saved.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains("餐厅招聘厨师"));

        assertEquals(0, bookmark("40005", 1));   // taken off the saved jobs on its page, then the list is pulled down
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // autoRefresh starts the pull-to-refresh a user would do, run through settle so its reload
        // completes.
        LifeJobTest.settle(((SmartRefreshLayout) saved.findViewById(R.id.refreshLayout))::autoRefresh);
        waitUntil(() -> !titles(list).contains("餐厅招聘厨师"));
    }

    @Test
    public void savedJobWithoutPhotoIsShared() {
        // The job's photo becomes an empty array on the server before it is opened and saved, so
        // its saved row has no photo.
        server.kept("life").stream().filter(l -> "40007".equals(l.get("_id").getAsString())).findFirst().get().add("photo", new JsonArray());
        openJob("40007");
        assertEquals(1, bookmark("40007", 0));
        RecruitMyCollectionActivity saved = savedJobs();
        ListView list = saved.findViewById(R.id.pull_refresh_list);
        waitUntil(() -> titles(list).contains("会计事务所招助理"));
        // Laid out so the rows exist as list children that can be clicked.
        LifeJobTest.layout(saved.getWindow().getDecorView());
        // The adapter position from titles is used as the child index, which matches while the
        // list's children start at its first row.
        list.getChildAt(titles(list).indexOf("会计事务所招助理")).findViewById(R.id.popicon).performClick();
        // The row's popup offers share, and the share popup must then offer 复制链接.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_share).performClick();
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("复制链接"));
    }

    @Test
    public void secondApplicationForTheSameJobIsRefused() {
        openJob("40007");
        assertEquals("success", apply("40007"));
        // A second apply for the same job answers erro, and the page's toast says it was already
        // applied for.
        assertEquals("erro", apply("40007"));
        waitUntil(() -> "您已投递过该职位".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myResumeInTheJobListAsksALoggedOutUserToLogInAndOpensItAfterwards() {
        // Opened with no login, so 我的简历 must ask for one.
        LifeListActivity jobs = Robolectric.buildActivity(LifeListActivity.class, new Intent(app, LifeListActivity.class).putExtra("tid", 167).putExtra("tname", "招聘")).setup().get();
        LifeJobTest.tap(jobs, "我的简历");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        login();
        // Drains intents started so far, so the peek after the second tap sees only what that tap
        // started.
        while (shadowOf(jobs).getNextStartedActivity() != null) { }
        LifeJobTest.tap(jobs, "我的简历");
        LifeJobTest.settle(() -> shadowOf(jobs).peekNextStartedActivity() != null);
        Intent resume = shadowOf(jobs).getNextStartedActivity();
        assertEquals(ResumeViewActivity.class.getName(), resume.getComponent().getClassName());
        // The extra must be present and 404; getIntExtra gives the default 0 only when it is
        // absent.
        assertEquals(404, resume.getIntExtra("resume_status", 0));
    }
}
