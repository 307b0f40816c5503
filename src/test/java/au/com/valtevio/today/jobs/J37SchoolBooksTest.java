package au.com.valtevio.today.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.activity.life.SchoolActivity;

/** J37: textbooks: pick a university from the life menu config's list, and the list holds that university's books; a book's page shows it. */
public class J37SchoolBooksTest extends LifeJobTest {

    private SchoolActivity schools() {
        MainLifeActivity life = openLifeHome();
        Intent open = openCategory(life, "教材");
        assertEquals(SchoolActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SchoolActivity.class, open).setup().get();
    }

    /** Posts a textbook from the publishing hub's 教材 form, its school picked with the form's school picker, with a photo (as J40 adds one) when asked. */
    private void postTextbook(String title, String school, boolean photo) throws Exception {
        LifePublishActivity form = textbookForm(school);
        if (photo) {
            Files.write(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "book.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2});
            form.findViewById(R.id.rl_add_select).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_local).performClick();
            MediaPickerActivity photos = Robolectric.buildActivity(MediaPickerActivity.class, started(MediaPickerActivity.class)).setup().get();
            tapFirstCell(photos);
            photos.findViewById(R.id.picker_done).performClick();
            layout(form.getWindow().getDecorView());   // the photo grid binds its cell, which uploads
            waitUntil(() -> LifePublishActivity.selectedPhotos.stream().anyMatch(p -> !TextUtils.isEmpty(p.getUploadPath())));
        }
        submit(form, title, "20");
    }

    @Test
    public void pickedUniversityListsItsBooks() throws Exception {
        login();
        ActivityController<MainActivity> main = startLifeApp();   // the app's start loads the option lists, the 教材 list's schools among them
        waitUntil(() -> MainActivity.optionsConfig.length() > 0);
        main.pause().stop().destroy();
        postTextbook("ACCT1001 课本", "悉尼大学", false);
        postTextbook("ECON1001 课本", "悉尼大学", false);
        postTextbook("FINC2011 课本", "悉尼大学", true);   // last: the form keeps its photos (a static list) while it is not destroyed
        SchoolActivity school = schools();
        assertControlsShow(school);
        school.findViewById(R.id.rl_item).performClick();
        Intent search = shadowOf(school).getNextStartedActivity();
        assertEquals(SearchSchoolFrom.class.getName(), search.getComponent().getClassName());
        SearchSchoolFrom picker = Robolectric.buildActivity(SearchSchoolFrom.class, search).setup().get();
        assertControlsShow(picker);
        ((EditText) picker.findViewById(R.id.et_selelct)).setText("悉尼");   // the search narrows the list
        assertTrue(shown(picker).contains("悉尼大学") && !shown(picker).contains("麦考瑞大学"));
        tap(picker, "悉尼大学");
        shadowOf(school).receiveResult(search, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("悉尼大学", ((TextView) school.findViewById(R.id.tv_value)).getText().toString());

        school.findViewById(R.id.select).performClick();
        Intent books = shadowOf(school).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("5099", books.getStringExtra("school_book_args"));
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, books).setup().get();
        settle(() -> shown(list).contains("悉尼大学 会计教材") && shown(list).contains("FINC2011 课本"));
        assertImagesShow(J72EstateYellowPagesTest.labelled(list.getWindow().getDecorView(), "FINC2011 课本"), R.id.image1);   // the posted book's cover
        assertEquals("悉尼大学", ((TextView) list.findViewById(R.id.tv_school_name)).getText().toString());
        list.findViewById(R.id.tv_school_name).performClick();   // the list's picker offers 所有学校 as well
        assertControlsShow(Robolectric.buildActivity(SearchSchoolFrom.class, shadowOf(list).getNextStartedActivity()).setup().get());

        tap(list, "悉尼大学 会计教材");   // a book's page: its title and price, the book of another school that shares its course (会计学原理), and its school's other books
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle(() -> shown(page).containsAll(Arrays.asList("悉尼大学 会计教材", "$35", "麦考瑞大学 会计学原理", "ACCT1001 课本", "ECON1001 课本", "FINC2011 课本")));
        assertImagesShow(J72EstateYellowPagesTest.labelled(page.getWindow().getDecorView(), "FINC2011 课本"), R.id.image1);   // the posted book's cover
        tap(page, "查看更多");   // three books of its school: more opens the school's list
        Intent more = next(page);
        assertEquals(LifeListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("5099", more.getStringExtra("school_book_args"));
    }

    @Test
    public void aBookPricedWithAThousandsSeparatorShowsItsPage() {
        login();
        startLifeApp().pause().stop().destroy();
        submit(textbookForm("悉尼大学"), "LAWS1001 课本", "1,200");
        SchoolActivity school = schools();
        school.findViewById(R.id.rl_item).performClick();
        Intent search = shadowOf(school).getNextStartedActivity();
        SearchSchoolFrom picker = Robolectric.buildActivity(SearchSchoolFrom.class, search).setup().get();
        tap(picker, "悉尼大学");
        shadowOf(school).receiveResult(search, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        school.findViewById(R.id.select).performClick();
        LifeListActivity list = Robolectric.buildActivity(LifeListActivity.class, shadowOf(school).getNextStartedActivity()).setup().get();
        settle(() -> shown(list).contains("LAWS1001 课本"));
        tap(list, "LAWS1001 课本");
        LifeContentNewActivity page = Robolectric.buildActivity(LifeContentNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle(() -> shown(page).containsAll(Arrays.asList("LAWS1001 课本", "$1,200")));   // the head, where the price stopped its filling
    }

    @Test
    public void aSchoolNotListedIsTakenAsTyped() {
        launchApp();   // the publish form's school field opens the picker with no extras (LifePublishActivity, request 3822)
        SearchSchoolFrom picker = Robolectric.buildActivity(SearchSchoolFrom.class, new Intent(app, SearchSchoolFrom.class)).setup().get();
        ((EditText) picker.findViewById(R.id.et_selelct)).setText("堪培拉语言学院");
        assertControlsShow(picker);
        assertTrue(picker.findViewById(R.id.select).isShown());
        assertEquals("没有找到 堪培拉语言学院", ((TextView) picker.findViewById(R.id.next)).getText().toString());
        picker.findViewById(R.id.select).performClick();
        SchoolSearchItem typed = (SchoolSearchItem) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("堪培拉语言学院 5217", typed.name + " " + typed.code);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void noUniversityPickedIsRefused() {
        SchoolActivity school = schools();
        school.findViewById(R.id.select).performClick();
        assertEquals("请选择学校啊！", ShadowToast.getTextOfLatestToast());
    }
}
