/*
 * Shows one classified listing as a full-screen short video, with its title, year, price and a
 * contact button. newInstance passes in the listing, tab id, tab name and type as arguments, and
 * onCreate reads them back. onCreateView binds the views and prepares the player, and
 * setUserVisibleHint starts or pauses playback as the page is shown or hidden. The contact button
 * either calls the listed phone, copies the getWeix value to the clipboard, or fetches the listing
 * detail through loadDetail before startChat opens a private chat. lastPlayTime is shared between
 * view creation and visibility changes to decide when playback may start.
 */
package au.com.valtevio.today.fragment.life;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.beans.content.LifeRentInfoBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.LifeListVedio;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.video.KTVideoPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.LifeDetailInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import org.json.JSONObject;

public class LifeVideoFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read in onCreate; both sides must use these same
     * constants.
     */
    private static final String KEY_VIDEO = "LIFEVEDIO";
    private static final String KEY_TAB_ID = "TABID";
    private static final String KEY_TAB_NAME = "TNAME";
    private static final String KEY_TYPE = "LFETYPE";
    public TextView titleView;
    public TextView yearView;
    public TextView priceView;
    private TextView chatButton;
    /**
     * Zero until the view is first created or the fragment is first shown; once it is non-zero,
     * later onCreateView or setUserVisibleHint calls may play or pause. For example, the first
     * view creation sees 0 and leaves the video waiting, and showing the page afterwards finds the
     * stored time and plays.
     */
    protected long lastPlayTime;
    private KTVideoPlayer player;
    private View playButtonLayout;
    private LifeListVedio video;
    private int tabId;
    private TextView detailButton;
    /**
     * Parsed listing detail, filled only by a successful loadDetail; startChat reads the poster's
     * uid from it.
     */
    private LifeDetailInfo detail;
    private String tabName;
    private String type;
    private ImageView iconView;
    /**
     * The "info" object from the detail response; when it is non-null the detail was already
     * fetched, so further chat taps skip the request.
     */
    private JSONObject userInfo;
    private String userName;
    private String userAvatar;

    /**
     * Starts playback and hides the play-button overlay; it uses player, so it may only run after
     * onCreateView.
     */
    private void resetPlayer() {
        player.togglePlay();
        playButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the value for key, or "" when the key is missing or cannot be read; every exception
     * is swallowed, including one from a null userInfo.
     */
    private String getJsonString(JSONObject userInfo, String key) {
        String result = "";
        try {
            result = userInfo.getString(key);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the detail request parameters. avoid is "0" unless the guide_open_chat preference is
     * "true" and tabId is 163. In that case it becomes "1", and goes back to "0" once 14 whole
     * days have passed since the time stored under the tab id.
     */
    private Map<String, String> buildParams() {
        String isOutTime = "0";
        String hasShowGuide = getContext().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE).getString("guide_open_chat", "false");
        if (hasShowGuide.equals("true") && tabId == 163) {//租房
            isOutTime = "1";
            String timeStamp = getContext().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE).getString(tabId + "", "");
            if (!TextUtils.isEmpty(timeStamp)) {
                long currentTime = System.currentTimeMillis();
                // Elapsed milliseconds divided by 86,400,000 gives whole days, truncated. A time
                // stored 15 days ago gives 15, so "0"; 13.9 days gives 13, so "1". The stored
                // value must parse as a long.
                isOutTime = (currentTime - Long.valueOf(timeStamp)) / (24 * 60 * 60 * 1000L) >= 14 ? "0" : "1";
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", video.get_id());
        params.put("type", type);
        params.put("token", UserSession.token);
        params.put("flag", "0");
        params.put("sbID", BaseUtils.loadClientId(getContext()));
        params.put("version", "202211263");
        params.put("avoid", isOutTime);
        return params;
    }

    /**
     * Reads the poster's name and avatar out of userInfo, with empty strings when they are absent,
     * then goes straight on to startChat; loadDetail must have set userInfo and detail first.
     */
    private void loadUserInfo() {
        userName = getJsonString(userInfo, "put_name");
        userAvatar = getJsonString(userInfo, "put_avatar");
        startChat();
    }

    /**
     * Builds a cover image for the thumbnail, sizes the player to the full display and wires the
     * callbacks that show or hide the play-button overlay. It must run after onCreateView has
     * found player and playButtonLayout.
     */
    private void setupPlayer() {

        ImageView coverImageView = new ImageView(getContext());
        coverImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without a cover URL the image view is still handed to the player, just left empty.
        if (!TextUtils.isEmpty(video.getVideoCover())) {
            GlideHelper.with(getContext()).load(ImageLoader.getGlideUrl(getContext(), video.getVideoCover()))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter().dontAnimate()
                    .into(coverImageView);
        }

        // Width and height come from the display metrics, so the player fills the screen whatever
        // the container's size.
        player.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
        // Of these callbacks, only onClickStartIcon and onClickResume hide the overlay and only onClickStop shows it; all the others
        // have empty bodies.
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                playButtonLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                playButtonLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {
                playButtonLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }
        });

        player.setupWithThumb(video.getVideoSrc(), coverImageView);
        player.hideControls();
        player.setUp(video.getVideoSrc(), true, "");
        player.setShort(true);
    }

    /**
     * Packs the four values into the arguments bundle, so they survive the fragment being
     * recreated; the listing travels as a Serializable.
     */
    public static LifeVideoFragment newInstance(LifeListVedio vedio, int tabId, String tabName, String type) {
        LifeVideoFragment fragment = new LifeVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_VIDEO, vedio);
        args.putInt(KEY_TAB_ID, tabId);
        args.putString(KEY_TAB_NAME, tabName);
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * lastPlayTime starts at 0, which marks the fragment as neither created on screen nor shown
     * yet.
     */
    public LifeVideoFragment() {
        // Required empty public constructor
        lastPlayTime = 0L;
    }

    /**
     * Fetches the listing detail and handles the result on the main thread. On status 200 it keeps
     * the "info" object, parses it into the bean type chosen by tabId, and continues to
     * loadUserInfo and startChat. Any other status, and any JSON or parse exception, ends
     * silently; userInfo then stays null, so the next tap on the contact button requests the
     * detail again.
     */
    private void loadDetail() {
        new LifeRepository().fetchDetail(buildParams(), false).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>() {
            @Override
            protected void active(String responseStr) {
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(responseStr);
                    // "data" is read before the status check, so a response without a data object
                    // always ends in the catch below, whatever its status.
                    JSONObject objData = new JSONObject(responseStr).getJSONObject("data");
                    if (json.getInt("status") == 200) {
                        java.lang.reflect.Type beanType = null;
                        // Tab 163 parses into LifeRentInfoBean and tab 172 into LifeCarInfoBean;
                        // for any other tab beanType stays null.
                        if (tabId == 163) {
                            beanType = new TypeToken<LifeRentInfoBean>() {
                            }.getType();
                        } else if (tabId == 172) {
                            beanType = new TypeToken<LifeCarInfoBean>() {
                            }.getType();
                        }
                        // userInfo is assigned only after the parse succeeds, so it stays null if
                        // fromJson fails.
                        JSONObject info = objData.getJSONObject("info");
                        detail = gson.fromJson(info.toString(), beanType);
                        userInfo = info;
                        loadUserInfo();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Records a tracking event, then opens a private chat with the poster. A null or "0" uid only
     * shows a toast. For a signed-in user, the poster is added to the saved chat list if missing
     * and the chat is opened; otherwise a login dialog is shown. Tracking failures are swallowed,
     * so they never block the chat.
     */
    private void startChat() {
        try {
            JSONObject event = new JSONObject();
            event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            event.put("标题", video.getTitle());
            event.put("板块", "生活");
            event.put("分类", tabName);
            UserUtils.trackEvent(getContext(), "点击交谈", event);
        } catch (Exception e) {
        }

        if (detail.getUid() == null || detail.getUid().equals("0")) {
            Toast.makeText(
                    getActivity(),
                    "对方为匿名用户，不可直接交谈",
                    Toast.LENGTH_SHORT).show();

        } else {

            if (BaseUtils.refreshLoginState(getContext())) {
                // The stored chat list is loaded again for addChatContact, so the check and the
                // add each read it separately.
                if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(getContext()), detail.getUid())) {
                    // add chat
                    ChatBean chat = new ChatBean();
                    chat.setMemberUid(detail.getUid());
                    chat.setMemberName(userName);
                    chat.setMemberPhoto(userAvatar);
                    LifeUtils.addChatContact(getActivity(),
                            LifeUtils.loadChatBeans(getActivity()), chat);
                }
                // Runs whether or not the contact was just added, so a poster already in the list
                // still gets the chat opened.
                ChatUtils.openChat(getActivity(),
                        detail.getUid(),
                        userName,
                        userAvatar, "LifeContentActivity");
                try {
                    UserUtils.sendEvent("私信", video.getTitle(), video.get_id());
                } catch (Exception e) {

                }
            } else {

                LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(
                        getActivity(), R.style.MediaTodayDialog);
                loginConfirmDialog.show();

            }

        }

    }

    /**
     * Without CALL_PHONE permission it only requests it, with request code 64, and returns;
     * nothing here retries, so the user must tap again once permission is granted. Spaces and
     * surrounding whitespace are removed from the number: " 12 34 56 " dials "tel:123456".
     */
    private void callPhone(String wxNo) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    64);
            return;
        }
        Intent callIntent = new Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:" + wxNo.trim().replace(" ", "")));
        // Any exception while starting the call shows a toast instead of propagating.
        try {
            BaseUtils.startActivityWithAnim(getActivity(),
                    callIntent);
        } catch (Exception e) {

            Toast.makeText(getContext(), "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
        }

    }

    private void pausePlayer() {
        player.pausePlayback();
    }

    /**
     * Restores the listing and tab values from the arguments; video must be set here before
     * onCreateView reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            video = (LifeListVedio) getArguments().getSerializable(KEY_VIDEO);
            tabId = getArguments().getInt(KEY_TAB_ID);
            tabName = getArguments().getString(KEY_TAB_NAME);
            type = getArguments().getString(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_video,
                container, false);
        titleView = ((TextView) view.findViewById(R.id.tv_title));
        yearView = ((TextView) view.findViewById(R.id.tv_year));
        priceView = ((TextView) view.findViewById(R.id.tv_price));
        chatButton = ((TextView) view.findViewById(R.id.tv_sixin));
        iconView = ((ImageView) view.findViewById(R.id.icon_lx));
        detailButton = ((TextView) view.findViewById(R.id.tv_todetail));
        player = ((KTVideoPlayer) view.findViewById(R.id.videoView));
        playButtonLayout = view.findViewById(R.id.layout_playbtn);
        titleView.setText(video.getTitle());
        yearView.setText(video.getYear());
        // An empty or "0" price shows 面议; any other price gets a "$" prefix, so "1200" shows
        // "$1200".
        String priceText = TextUtils.isEmpty(video.getPrice()) || "0".equals(video.getPrice()) ? "面议" : "$" + video.getPrice();
        priceView.setText(priceText);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeUtils.startLifeDetail(getActivity(),
                        video.get_iid(),
                        tabId, tabName, type, "0");
            }
        });

        // The label and icon follow the same order as the click handler below: phone first, then
        // getWeix, then private message. Keeping the two in step makes the label match the action.
        if (!TextUtils.isEmpty(video.getPhone())) {

            chatButton.setText("电话");
            iconView.setImageResource(R.drawable.icons_phone_filled);

        } else if (!TextUtils.isEmpty(video.getWeix())) {
            chatButton.setText("微信");
            iconView.setImageResource(R.drawable.icons_weixing_filled);

        } else {
            chatButton.setText("私信");
            iconView.setImageResource(R.drawable.group_2);
        }
        view.findViewById(R.id.layout_lx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty((video.getPhone()))) {
                    callPhone(video.getPhone());

                } else if (!TextUtils.isEmpty((video.getWeix()))) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData;

                    mClipData = ClipData.newPlainText("复制", video.getWeix());
                    cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {//通过监听，判断是否已经复制成功
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(getActivity(), "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            cmb.removePrimaryClipChangedListener(this);
                        }
                    });
                    cmb.setPrimaryClip(mClipData);

                } else {
                    // The detail is fetched at most once successfully; after loadDetail has stored
                    // userInfo, later taps go straight to startChat.
                    if (userInfo != null) {
                        startChat();
                    } else {
                        loadDetail();

                    }
                }
            }
        });
        // The overlay and the play icon both restart playback through resetPlayer.
        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPlayer();
                playButtonLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPlayer();
                playButtonLayout.setVisibility(View.GONE);
            }
        });
        // Must follow the findViewById calls, because setupPlayer uses player and
        // playButtonLayout.
        setupPlayer();

        // On the first creation lastPlayTime is 0 and the video waits. If the page was already
        // shown through setUserVisibleHint(true), or the view is being rebuilt while the page is
        // visible, playback starts at once. The time is stored afterwards so later visibility
        // changes may play or pause.
        if (0L != lastPlayTime && getUserVisibleHint()) {
            resetPlayer();
        }
        lastPlayTime = System.currentTimeMillis();
        return view;
    }

    /**
     * Releases the player from the most recently created view after the base class has finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.release();
    }

    /**
     * Becoming visible plays only when lastPlayTime is already non-zero, and then stores the
     * current time; becoming hidden pauses only when it is non-zero. For example, a true hint
     * before the view exists just stores the time, and onCreateView then starts playback when it
     * runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        long currentPlayTime = System.currentTimeMillis();
        if (isVisibleToUser) {
            if (0L != lastPlayTime) {
                resetPlayer();
            }
            lastPlayTime = currentPlayTime;
        } else {
            if (0L != lastPlayTime) {
                pausePlayer();
            }
        }
    }

}
