/*
 * Checks a listing's detail page: its title, price and detail rows, the poster named once, and the
 * contact actions (call, text, mail, favourite, comment). The read helpers open the page with the
 * same extras a list uses, then wait for the title to appear, with no-break spaces turned back
 * into plain spaces. Tests log in where the action needs an account;
 * noWechatIdAndNoLoginAreRefused runs without a login so favouriting asks for one. Other tests
 * cover a second-hand listing's mail link, a car's video page, geocoding a rental without
 * coordinates and turning a body fragment into text.
 */
package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.HouseRentMapsActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.PublishCompletedActivity;
import au.com.valtevio.today.activity.life.VideoListActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.vadapters.news.NewsDetailAdapter;

/** J32: read a listing (its price, its detail rows, its poster named once) and contact the poster: call, text, mail, favourite; WeChat and favourite refused as the screen says. */
public class J32LifeContentTest extends LifeJobTest {

    /** The listing page as LifeUtils.startLifeDetail opens it from a list. */
    private LifeContentActivity read(String id, int tid) {
        // Defaults the title to the 求租 listing that id 40004 holds.
        return read(id, tid, "求租 Epping 附近单间");
    }

    /**
     * The extras tid, tname, _id, life_type and an empty life_position_flag are those a list
     * passes; tname and life_type stay fixed whatever tid is given.
     */
    private LifeContentActivity read(String id, int tid, String title) {
        Intent intent = new Intent(app, LifeContentActivity.class).putExtra("tid", tid).putExtra("tname", "求租").putExtra("_id", id)
                .putExtra("life_type", "forrent").putExtra("life_position_flag", "");
        LifeContentActivity page = Robolectric.buildActivity(LifeContentActivity.class, intent).setup().get();
        settle(() -> title.equals(((TextView) page.findViewById(R.id.content_item_title)).getText().toString().replace('\u00a0', ' ')));   // the page keeps spaces as no-break spaces
        return page;
    }

    @Test
    public void callThePosterAndKeepTheListing() {
        // The call permission is granted first so the phone button starts a direct ACTION_CALL.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        login();
        LifeContentActivity page = read("40004", 164);
        page.findViewById(R.id.ll_dianhua).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number comes from the poster's phone field; the text button then uses the same
        // number with an sms: scheme.
        assertEquals("tel:400000009", call.getDataString());
        page.findViewById(R.id.ll_duanxin).performClick();
        assertEquals("sms:400000009", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.menu_favorite).performClick();
        // Waits for the success toast, the sign the server accepted the favourite.
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        LifeContentActivity again = read("40004", 164);
        settle(() -> again.findViewById(R.id.menu_favorite).isSelected());   // the server keeps it for me
    }

    @Test
    public void aCarShowsItsPriceAndAListingItsPosterOnce() {
        launchApp();
        // A car's page must show its price with a dollar sign and no decimals.
        assertTrue(shown(read("40012", 172, "2012 马自达3 低里程")).contains("$8800"));
        // The poster's name 小博 must appear exactly once among the page's texts, not repeated in a
        // second place.
        assertEquals(1, Collections.frequency(shown(read("40008", 171, "九成新自行车出售")), "小博"));
    }

    @Test
    public void aCommentSentFromThePopupIsListed() {
        login();
        LifeContentActivity page = read("40004", 164);
        // The comment button opens a popup window, read as the application's latest popup.
        page.findViewById(R.id.tv_lifecomment).performClick();
        View popup = shadowOf((Application) app).getLatestPopupWindow().getContentView();
        assertControlsShow(popup.getRootView());
        ((EditText) popup.findViewById(R.id.content_edittext)).setText("房子还在找吗？");
        popup.findViewById(R.id.send_button).performClick();
        // The sent comment must appear in the page's list.
        settle(() -> shown(page).contains("房子还在找吗？"));
    }

    @Test
    public void aListingShowsItsDetailRowsAndAJobItsEmailWithANoticeThatOpensMail() {
        startLifeApp().pause().stop().destroy();   // the app's start keeps the listing fields the page lays its detail rows out from
        List<String> listing = shown(read("40004", 164));
        // Three entries in a row from 价格: the label, the value $250, then the next label 描述, so
        // the price row has exactly one value.
        assertEquals(Arrays.asList("价格", "$250", "描述"), listing.subList(listing.indexOf("价格"), listing.indexOf("价格") + 3));
        LifeContentActivity jobPage = read("40005", 167, "餐厅招聘厨师");
        List<String> job = shown(jobPage);
        // On the job page the email label is followed by the address and then its note.
        assertEquals(Arrays.asList("邮箱", "hr@haowei.example", "投递简历请注明来自Today"), job.subList(job.indexOf("邮箱"), job.indexOf("邮箱") + 3));
        // The WeChat label is directly followed by the id.
        assertEquals("haowei_hr", job.get(job.indexOf("微信") + 1));
        View avatar = jobPage.findViewById(R.id.image);   // the poster's avatar, 44dp as the page's others, not page-wide
        // 44 dp in pixels at the display's density, for example 44 at density 1.0 and 88 at 2.0.
        int px = Math.round(44 * jobPage.getResources().getDisplayMetrics().density);
        assertEquals(Arrays.asList(px, px), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
        // Tapping the email row starts a mail intent and also shows a notice dialog, used next.
        jobPage.findViewById(R.id.email_information).performClick();
        Intent mail = shadowOf(jobPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hr@haowei.example", mail.getDataString());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_link).performClick();   // the anti-fraud notice's 防诈骗须知 opens its article
        NewsContentActivity article = follow(jobPage, NewsContentActivity.class).get();
        View body = article.findViewById(R.id.list_news_info);
        waitUntil(() -> showsText(body, "防诈骗"));
        // The article's adapter is read from its private articleAdapter field to reach the web
        // view it filled.
        NewsDetailAdapter text = ReflectionHelpers.getField(article, "articleAdapter");
        // The HTML passed to loadDataWithBaseURL must hold the notice's text.
        assertTrue(shadowOf(text.getWebView()).getLastLoadDataWithBaseURL().data.contains("不要支付定金、押金或任何费用"));
    }

    @Test
    public void aSecondHandListingsEmailOpensMail() {
        login();
        LifePublishActivity form = openMarketForm();
        // The email field is filled before publishing so the new listing carries an address.
        fill(form.findViewById(R.id.ll_publish), "邮箱", "ann@mail.example");
        // The two-argument submit publishes the form with this title and price and returns the
        // intent for the completed screen.
        PublishCompletedActivity done = Robolectric.buildActivity(PublishCompletedActivity.class, submit(form, "二手台灯", "15")).setup().get();
        done.findViewById(R.id.view_post_btn).performClick();
        // The completed screen's view button opens the listing in LifeContentNewActivity.
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        settle(() -> shown(page).contains("ann@mail.example"));
        tap(page, "ann@mail.example");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Tapping the address must start ACTION_SENDTO with a mailto: link to it.
        assertEquals("mailto:ann@mail.example", mail.getDataString());
    }

    @Test
    public void noWechatIdAndNoLoginAreRefused() {
        LifeContentActivity page = read("40004", 164);
        assertControlsShow(page);
        page.findViewById(R.id.ll_weixin).performClick();
        // The listing has no WeChat id, so the button only shows this toast.
        assertEquals("没有微信号", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.menu_favorite).performClick();
        // Favouriting without a login must show the login prompt instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }

    @Test
    public void aCarsVideoShowsItsPlayButton() {
        LifeListActivity cars = Robolectric.buildActivity(LifeListActivity.class, openCategory(openLifeHome(), "汽车")).setup().get();
        settle(() -> shown(cars).contains("视频"));
        tap(cars, "视频");   // the bottom menu's 视频 lists the cars' videos
        // The cars' video list is built from the intent the 视频 menu started.
        LifeListActivity videos = Robolectric.buildActivity(LifeListActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        settle(() -> shown(videos).contains("2012 马自达3 低里程"));
        tap(videos, "2012 马自达3 低里程");
        VideoListActivity video = Robolectric.buildActivity(VideoListActivity.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        // The video page must show its play, share, more and airplay icons.
        assertImagesShow(video.getWindow().getDecorView(), R.id.iv_play, R.id.share_img, R.id.more, R.id.airplay_img);
    }

    @Test
    public void aRentalsAddressIsGeocodedForItsMap() {
        Intent map = rentalMap("40031");   // no coordinates; its address is Epping Station's in the stand-in's place table
        assertEquals(HouseRentMapsActivity.class.getName(), map.getComponent().getClassName());
        // Coordinates are compared to within 1e-9, in effect exactly.
        assertEquals(-33.7728, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(151.0819, map.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void aListingsFieldValueIsItsBodysText() throws Exception {
        JSONObject node = new JSONObject("{\"body\":{\"und\":[{\"value\":\"<p>Epping 单间 &amp; 车位</p>\"}]}}");   // a body fragment, no title element
        // Tag names are dropped and the entity &amp; is turned into &, leaving the fragment's text
        // as the field value for tid 164.
        assertEquals("Epping 单间 & 车位", LifeUtils.getFieldValue(node, 164));
    }
}
