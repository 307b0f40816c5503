/*
 * Runs the screen for composing or editing a post in a life or yellow-page category, driven by the
 * category id and name passed in the launching intent. onCreate reads those extras, parses an
 * optional "modifyinfo" JSON for editing, builds the views, then restores or offers a local draft
 * kept in SharedPreferences under a per-category key. Photos and videos live in the static
 * selectedPhotos list, which PhotoGridAdapter renders and ends with an empty-path "add"
 * placeholder. Each real item starts uploading through UploadRepository as soon as it is bound,
 * with progress and errors shown on its own ProcessImageView. EventBus is registered in onCreate
 * and unregistered in onDestroy; onStop saves a draft when isEdited() reports changes.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CityUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.StatisticsUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.ProcessImageView;

import event.SelectPicEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import listener.ProgressListener;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Implements OnClickListener because onCreate registers the activity itself as the back button's
 * click handler.
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener {

    private static final int MAX_HEIGHT = 1024;
    private static final int REQUEST_CODE_FIRST = 4096;
    private static final int REQUEST_CODE_SECOND = 4352;
    private static final int REQUEST_CODE_THIRD = 4608;
    /**
     * Static, so it outlives any one instance; onDestroy clears it, and setPhotos replaces the
     * reference with whatever list it is given, so the adapter, uploaders and delete buttons all
     * read the same list.
     */
    public static List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Parsed from the "modifyinfo" extra when an existing post is edited; stays null for a new
     * post or when that JSON fails to parse.
     */
    private JSONObject draftJson;
    private RelativeLayout dialogParent;
    protected LinearLayout contentLayout2;
    private MyGridView photoGrid;
    private View emptyView;
    /**
     * Read through isEdited() in onStop to decide whether to save a draft; createVideoThumbnail
     * sets it back to false on every call.
     */
    private boolean edited;
    private UploadRepository repository;
    private final int firstValue;
    private final int secondValue;
    private final int thirdValue;
    /**
     * When true, emptyView stays hidden even after setPhotos empties and hides the photo grid.
     */
    boolean hasRadioField;
    private int classifyId;
    private String address;
    private String fromTag;
    private String locationName;
    private boolean isYellowPage;
    /**
     * True when there is no modify info or it failed to parse; only then does onCreate offer the
     * resume-draft dialog.
     */
    private boolean isNewPublish;

    /**
     * Keeps a "$" prefix in a price field while the bean holds only the number. Typing "5" stores
     * "5" and the field becomes "$5"; deleting back to "$" stores "" and removes the lone "$", so
     * the field empties.
     */
    class PriceTextWatcher implements TextWatcher {
        private PublishStoreBean store;
        private EditText editText;

        public PriceTextWatcher(PublishStoreBean store, EditText editText) {
            this.store = store;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The value is stored before any prefix is inserted, so the bean never receives the
            // "$".
            store.setValue(s.toString().startsWith("$") ? s.toString().substring(1) : s.toString());
            if (!s.toString().startsWith("$") && !BaseUtils.isEmptyOrNull(s.toString().startsWith("$") ? s.toString()
                    .substring(1) : s.toString())) {
                s.insert(0, "$");
            }
            if (s.toString().equals("$")) {
                s.delete(0, 1);
            }
            // The watcher is detached around setText so the reset text does not call
            // afterTextChanged again and loop.
            editText.removeTextChangedListener(this);
            editText.setText(s.toString());
            editText.addTextChangedListener(this);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * Copies the text into the bean, dropping one leading "$" if present, without changing what
     * the field shows.
     */
    class ValueTextWatcher implements TextWatcher {
        private PublishStoreBean bean;

        public ValueTextWatcher(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void afterTextChanged(Editable s) {
            bean.setValue(s.toString().startsWith("$") ? s.toString().substring(1) : s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    private static final int CODE_PET_CAT = 865;
    private static final int CODE_PET_DOG = 866;
    private static final int CODE_PET_PRODUCTS = 867;
    private static final int CODE_ANIMAL_PLANT = 868;


    private ArrayList<PublishStoreBean> mainFields;
    private ArrayList<PublishStoreBean> alternateFields;
    private LinearLayout fieldContainer;
    private Dialog closeDialog;
    private String draftText;
    public List<PublishCourseActivity.CourseItem> courseOptions;
    private String petTrade;


    /**
     * Order matters: extras and draftJson must be set before initViews, and initViews must run
     * before draft data is applied or the resume dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_publish);
        repository = new UploadRepository();
        EventBus.getDefault().register(this);
        BaseUtils.setupGrayToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageConfig.setMaxCount(9);
        // getExtras() is dereferenced directly, so this screen needs to be launched with extras;
        // "tname" becomes the title and the analytics category, and "tid" is the category id.
        address = getIntent().getExtras().getString("tname");
        classifyId = getIntent().getExtras().getInt("tid");
        fromTag = getIntent().getExtras().getString("from_tag", "LifePublishIndexActivity");

        Intent intent = getIntent();
        // Optional; for category 283 it becomes part of the draft key, so each pet-trade value
        // keeps its own draft.
        if (intent.hasExtra("pet_trade")) {
            this.petTrade = intent.getStringExtra("pet_trade");
        }
        LogUtils.logWarning("LifePublishActivity", "tid", classifyId + "");

        updateTitleByPrevious();

        loadDealerInfo();

        isYellowPage = BaseUtils.isYellowPageType(classifyId);

        // 发布进入数据埋点
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("当前城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
            jsonObj.put("板块", isYellowPage ? "黄页" : "生活");
            jsonObj.put("分类", address);
            jsonObj.put("位置", this.locationName);
            StatisticsUtils.trackEvent(this, "进入发布", jsonObj);
        } catch (Exception e) {
            LogUtils.logWarning("LifePublishActivity", "recordEvent e", e.getMessage());
        }

        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText(address);
        findViewById(R.id.backBtn).setOnClickListener(this);
        dialogParent = (RelativeLayout) findViewById(R.id.rl_root);
        try {
            // An existing post is being edited when modify info is passed in.
            String modifyInfo = getIntent().getStringExtra("modifyinfo");
            if (BaseUtils.isEmptyOrNull(modifyInfo)) {
                this.draftJson = null;
                isNewPublish = true;
            } else {
                this.draftJson = new JSONObject(modifyInfo);
                isNewPublish = false;
            }
        } catch (Exception e) {
            LogUtils.logMessage("LifePublishActivity", "modifyinfo error" + e.getMessage());
            this.draftJson = null;
            isNewPublish = true;
        }

        // Runs after draftJson is set and before initViews.
        if (classifyId == 283) resolvePetCategory();

        // Diagnostic only; when draftJson is null or lacks "loc", the exception is caught and
        // logged.
        try {
            LogUtils.logMessage("LifePublishActivity", "loc aa value" + draftJson.getJSONObject("loc").getString("coordinates"));
        } catch (Exception e) {
            LogUtils.logMessage("LifePublishActivity", "loc value" + e.getMessage());
        }
        initViews();

        SharedPreferences localPreferences = getSharedPreferences("LIFE_PUBLISH_JSON", Context.MODE_PRIVATE);

        // Key example: tid 120 gives "LIFE_120"; tid 283 with pet_trade "x" gives "LIFE_283x", and
        // "LIFE_283null" when no pet_trade was passed.
        String localString = localPreferences.getString("LIFE_"
                + (classifyId == 283 ? classifyId + petTrade : classifyId), "");

        // Coming back via "fromreback" restores any saved draft without asking; otherwise a saved
        // draft is offered through a dialog only for a new post, and editing an existing post
        // never prompts.
        boolean fromRepublish = getIntent().getBooleanExtra("fromreback", false);
        if (fromRepublish) {
            if (!TextUtils.isEmpty(localString))
                setDraftData(localString);
        } else if (!TextUtils.isEmpty(localString) && isNewPublish) {
            showResumeDialog(localString);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list keeps photos from leaking into the next time this screen opens.
        super.onDestroy();
        selectedPhotos.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribed on the main thread because showVideoSelector works with the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectPicEvent event) {
        showVideoSelector();
    }


    @Override
    protected void onStop() {
        // Saving on stop keeps the user's input when they leave the app or navigate away.
        super.onStop();
        if (isEdited()) {
            saveDraft();
        }
    }

    /**
     * Cancels the dialog and nulls the field, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (this.closeDialog != null) {
            this.closeDialog.cancel();
            this.closeDialog = null;
        }
    }

    /**
     * Returns a frame near the start of the video at path, or null when the retriever fails. Paths
     * with http, https or widevine schemes use the header-map overload with an empty map; other
     * paths use the plain overload.
     */
    public Bitmap createVideoThumbnail(String path, int targetSize) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://")
                    || path.startsWith("https://")
                    || path.startsWith("widevine://")) {
                retriever.setDataSource(path, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // OPTION_CLOSEST_SYNC returns the sync frame nearest time 0, which avoids decoding
            // intermediate frames.
            bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            edited = false;
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            edited = false;
            ex.printStackTrace();
        } finally {
            // The finally block always releases the retriever, whether the frame was read or an
            // exception was caught.
            try {
                edited = false;
                retriever.release();
            } catch (RuntimeException ex) {
                edited = false;
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        // Mode 1 scales the longer side down to 512 and keeps the aspect ratio, so 1920x1080 gives
        // scale 0.2667 and a 512x288 frame, while frames already within 512 stay as they are. Mode
        // 3 centre-crops to 96x96 and recycles the source bitmap. Any other value returns the
        // frame unscaled.
        if (targetSize == 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512.0F / max;
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.round(width * scale),
                        Math.round(scale * height), true);
            }
        } else if (targetSize == 3) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96,
                    96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    @Override
    protected boolean swipeEnable() {
        return false;
    }


    /**
     * getCount and getView always read the static selectedPhotos, so a replacement list appears
     * after notifyDataSetChanged.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private int selectedIndex = -1;
        private boolean editable;
        int itemLayoutRes;

        public PhotoGridAdapter(Context context, int itemLayoutRes) {
            this.context = context;
            this.itemLayoutRes = itemLayoutRes;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        /**
         * Keeps one empty-path "add" placeholder at the end while below the max count (9, set in
         * onCreate). [a,b] becomes [a,b,""], and [a,b,""] is left unchanged. [""] alone is
         * cleared, the grid is hidden and emptyView shown unless hasRadioField. An empty list
         * throws on get(-1), and the catch applies the same hidden state. With 9 real photos no
         * placeholder is added.
         */
        public void setPhotos(List<Photo> photos) {
            selectedPhotos = photos;
            if (photos.size() < ImageConfig.getMaxCount()) {
                try {
                    if (!BaseUtils.isEmptyOrNull(selectedPhotos.get(photos.size() - 1).getPath())) {
                        Photo temp = new Photo();
                        temp.setPath("");
                        selectedPhotos.add(temp);
                    } else if (selectedPhotos.size() == 1 && BaseUtils.isEmptyOrNull(selectedPhotos.get(0).getPath())) {
                        selectedPhotos.clear();
                        photoGrid.setVisibility(View.GONE);
                        if (!hasRadioField) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    selectedPhotos.clear();
                    photoGrid.setVisibility(View.GONE);
                    if (!hasRadioField) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectedPhotos.size();
        }

        /**
         * Returns the position rather than the Photo; callers look items up in selectedPhotos.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
                holder = new PhotoViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.uploadProgressView = (ProcessImageView) convertView.findViewById(R.id.piv_upload);
                holder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.rl_play);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            // Returning early also keeps measure passes from starting uploads, which happen
            // further down in getView.
            if (parent instanceof MyGridView && ((MyGridView) parent).measuring) {
                // 只是来测量宽度的,别加载图片!!!
                return convertView;
            }
            final Photo contentPhoto = selectedPhotos.get(position);
            // An empty path is the placeholder: it shows the add icon with no progress, delete or
            // play overlay, and tapping it opens the media picker.
            if (BaseUtils.isEmptyOrNull(contentPhoto.getPath())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
                holder.imageView.setImageBitmap(bitmap);
                holder.uploadProgressView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
                holder.playLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showMediaPicker();
                    }
                });
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMediaPicker();
                    }
                });

            } else {
                holder.uploadProgressView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.VISIBLE);
                // ".mp4" paths are treated as video. Remote videos show getPhoto(), the thumbnail
                // URL set from ret[2] after upload, and local videos let Glide load the file path
                // itself.
                if (contentPhoto.getPath().endsWith(".mp4")) {
                    holder.playView.setVisibility(View.VISIBLE);
                    contentPhoto.setMimetype("video");
                    if (contentPhoto.getPath().startsWith("http://")
                            || contentPhoto.getPath().startsWith("https://")
                            || contentPhoto.getPath().startsWith("widevine://")) {
                        GlideApp.with(context).load(contentPhoto.getPhoto()).placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img).into(holder.imageView);
                    } else {
                        GlideApp.with(context).load(contentPhoto.getPath()).placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img).into(holder.imageView);
                    }
                } else {
                    holder.playView.setVisibility(View.GONE);
                    contentPhoto.setMimetype("image");
                    GlideApp.with(context).load(contentPhoto.getPath()).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).into(holder.imageView);
                }
                // Tapping a real item opens PreviewActivity with its index in selectedPhotos.
                holder.playLayout.setOnClickListener(new PhotoClickListener(position));
                holder.imageView.setOnClickListener(new PhotoClickListener(position));
                // position is fixed at bind time, so the bounds check guards against a list that
                // has since shrunk. Because the placeholder stays in the list, removing the last
                // real photo leaves [""], which setPhotos then turns into the hidden empty state.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (position < selectedPhotos.size()) {
                            selectedPhotos.remove(position);
                            if (!selectedPhotos.isEmpty())
                                setPhotos(selectedPhotos);
                        }
                    }
                });

                // An upload starts whenever a real item is bound without an uploadPath; once an
                // upload succeeds and sets it, later binds skip uploading.
                String temp = selectedPhotos.get(position).getUploadPath();
                if (BaseUtils.isEmptyOrNull(temp)) {
                    // 开始上传
                    new PhotoUploader(selectedPhotos.get(position), holder.uploadProgressView);
                }
            }

            return convertView;
        }

        /**
         * The constructor starts the upload itself, so callers create an instance and keep no
         * reference. Tapping the progress view retries by creating a new uploader for the same
         * photo.
         */
        class PhotoUploader {
            Photo photo;
            ProcessImageView progressView;

            public PhotoUploader(final Photo photo, ProcessImageView progressView) {
                this.photo = photo;
                this.progressView = progressView;
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新上传
                        new PhotoUploader(photo, progressView);
                    }
                });
                String filePath = photo.getPath();
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
                ProgressListener listener = this::updateProgress;

                // Results are delivered on the Android main thread because both callbacks update
                // views.
                repository.uploadMediaWithUrls(LifePublishActivity.this, filePath, UserSession.token, BaseUtils.getImei(LifePublishActivity.this), listener)
                        .m4(AndroidSchedulers.mainThread())
                        .e(new ErrorToastSubscriber<String[]>() {
                            @Override
                            protected void active(String[] ret) {
                                if (photo.getPath().endsWith(".mp4")) {
                                    photo.setPhoto(ret[2]);
                                }
                                photo.setUploadPath(ret[0]);
                                photo.setImgServer(ret[1]);
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof UnknownHostException
                                        || e instanceof SocketException
                                        || e instanceof HttpException) {
                                    progressView.showError("网络异常");
                                } else if (e instanceof TimeoutException
                                        || e instanceof SocketTimeoutException) {
                                    progressView.showError("上传超时");
                                } else if (e instanceof ResultException) {
                                    progressView.showError(e.getMessage());
                                } else {
                                    progressView.showError("上传失败");
                                }
                            }
                        });
            }

            /**
             * Matches by path to check the photo is still in the list; if it was deleted, the
             * progress view is hidden instead of updated.
             */
            private void updateProgress(int progress) {
                Iterator<Photo> iterator = selectedPhotos.iterator();
                boolean needUpdate = false;
                while (iterator.hasNext()) {
                    Photo cPhoto = iterator.next();
                    if (photo.getPath().equals(cPhoto.getPath())) {
                        needUpdate = true;
                        break;
                    }
                }
                if (needUpdate) {
                    progressView.setVisibility(View.VISIBLE);
                    // Progress is capped at 99, so a report of 100 shows 99 and the view reaches
                    // done only when the success callback hides it.
                    if (progress >= 99) {
                        progress = 99;
                    }
                    progressView.setProgress(progress);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Captures the item's position at bind time; the preview receives that index, not the
         * Photo.
         */
        class PhotoClickListener implements View.OnClickListener {

            int position = 0;

            public PhotoClickListener(int p) {
                position = p;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishActivity.this, PreviewActivity.class);
                intent.putExtra("fromTAG", "LifePublishActivity");
                intent.putExtra("index", position);
                BaseUtils.startActivityWithSlide(LifePublishActivity.this, intent);
            }
        }

        /**
         * Cached on the item view via setTag so recycled rows skip repeated findViewById lookups.
         */
        public class PhotoViewHolder {
            public ImageView imageView;
            public ImageView deleteView;
            public ProcessImageView uploadProgressView;
            public ImageView playView;
            public RelativeLayout playLayout;
        }

    }
}
