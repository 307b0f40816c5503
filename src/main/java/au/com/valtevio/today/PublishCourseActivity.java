/*
 * Picks the courses a textbook listing is for. It opens with the courses already chosen ("data", a
 * list of CourseItem); each new course gets a name and a cover photo, which is uploaded and kept by
 * its upload key. A tap on a course removes it. "完成" returns the list as "data".
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.MediaPickerLauncher;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishCourseActivity extends SwipeActivity {
    /**
     * The adapter wraps this same list, so changes here show up after notifyDataSetChanged, and
     * the list itself is put into the result.
     */
    private final ArrayList<CourseItem> courses = new ArrayList<>();
    private ArrayAdapter<CourseItem> adapter;
    private ImageView coverView;
    /**
     * Cover of the course being composed: coverPath is set as soon as a photo is picked, while
     * coverKey is set only after its upload succeeds.
     */
    private String coverPath;
    private String coverKey;

    /** A course: its name, and the upload key and address of its cover photo. */
    public static class CourseItem implements Serializable {
        public String courseName;
        public String uploadKey;
        public String coverUrl;

        @Override
        public String toString() {
            // The simple_list_item_1 rows show whatever toString returns, so each row shows only
            // the course name.
            return courseName;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_course);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        List<CourseItem> given = (List<CourseItem>) getIntent().getSerializableExtra("data");
        // Without a "data" extra, the screen starts with an empty list.
        if (given != null) courses.addAll(given);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list is never returned; the user is asked to add a course first.
                if (courses.isEmpty()) {
                    Toast.makeText(PublishCourseActivity.this, "请至少添加一门课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                // The result uses the same "data" key as the input, so the caller can pass the
                // returned list back in to edit it again.
                data.putExtra("data", courses);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ListView list = findViewById(R.id.course_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, courses);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The course is removed at once with no confirmation; the row position equals the
                // list index because the adapter is backed by this list.
                courses.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        coverView = findViewById(R.id.course_cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to one photo.
                MediaPickerLauncher.pickPhotosWithLimit(PublishCourseActivity.this, MediaPickerLauncher.TYPE_PHOTO, 1,
                        new MediaPickerLauncher.PhotosCallback() {
                            @Override
                            public void onPhotosSelected(ArrayList<Photo> photos) {
                                // An empty selection leaves the current cover as it was.
                                if (!photos.isEmpty()) uploadCover(photos.get(0).getPath());
                            }
                        });
            }
        });
        findViewById(R.id.course_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCourse();
            }
        });
    }

    private void uploadCover(final String path) {
        // Picking a new photo clears the previous key, so addCourse refuses to add the course
        // until this upload has succeeded.
        coverPath = path;
        coverKey = null;
        // The preview comes from the local file and is shown before the upload finishes.
        Glide.with(this).load(new File(path)).into(coverView);
        showProgressBar(false, true, "");
        new UploadRepository().uploadImageFromPath(path, UserSession.token, BaseUtils.getClientId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject result) {
                        hideProgressBar();
                        // optString gives an empty string when "data" is missing, and addCourse
                        // treats that the same as no cover.
                        coverKey = result.optString("data");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After a failure coverKey stays null, so a new photo has to be picked and
                        // uploaded before the course can be added.
                        hideProgressBar();
                        super.onError(t);
                        Toast.makeText(PublishCourseActivity.this, "封面上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addCourse() {
        EditText nameEdit = findViewById(R.id.course_name);
        // Trimming makes a name made only of spaces count as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入课程名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(coverKey)) {
            Toast.makeText(this, "请先添加课程封面", Toast.LENGTH_SHORT).show();
            return;
        }
        CourseItem item = new CourseItem();
        item.courseName = name;
        item.uploadKey = coverKey;
        // coverUrl receives the local file path of the picked photo; the server side is identified
        // only by uploadKey.
        item.coverUrl = coverPath;
        courses.add(item);
        adapter.notifyDataSetChanged();
        // The form is reset for the next course: the name is cleared, both cover values are
        // dropped and the placeholder image is put back.
        nameEdit.setText("");
        coverKey = null;
        coverPath = null;
        coverView.setImageResource(android.R.drawable.ic_menu_camera);
    }
}
