/*
 * Feeds a list of VideoBean rows to a list view. Rows of show type "4" with a video URL become
 * VitamioPlayer views, and every other row is an inflated layout set to GONE. Players that get
 * created are kept in players, so setCurPlayingPosition can pause the one at the previously
 * playing position when another position starts. The caller reports positions, and the adapter
 * only pauses. updateVideoBeans replaces the whole data set and redraws.
 */
package au.com.valtevio.today.adapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.VitamioPlayer;
import au.com.valtevio.today.views.PlayerContract.PlayableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends BaseAdapter{
    public static HashMap<Object, Object> videoPlayStates = new HashMap<>();
    private static final String LOG_TAG = "ShortVideoAdapter";
    private List<VideoBean> videoBeans = new ArrayList<VideoBean>();
    private List<PlayableItem> players = new ArrayList<>();
    private HashMap<Integer, PlayableItem> playersByPosition = new HashMap<>();
    private Activity activity;
    /**
     * -1 means nothing is playing, and setCurPlayingPosition stores any negative value exactly as
     * given.
     */
    private int curPlayingPosition  = -1;
    private VitamioPlayer.OnFullScreenListener listener;

    public int getCurPlayingPosition() {
        return curPlayingPosition;
    }

    public List<PlayableItem> getPlayers() {
        return players;
    }

    /** The player made for this row position, or null if it has none. */
    public PlayableItem getPlayer(int position) {
        return playersByPosition.get(position);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen until
     * this is called again.
     */
    public void updateVideoBeans(List<VideoBean> video) {
        videoBeans.clear();
        videoBeans.addAll(video);
        // The old players leave the list, so a playing one is paused first.
        for (PlayableItem player : players) {
            player.savePlayer();
        }
        curPlayingPosition = -1;
        players.clear();
        playersByPosition.clear();
        notifyDataSetChanged();
    }

    /**
     * Negative values are stored without pausing anything. For a new non-negative position, the
     * previous one is paused if it was within 0..getCount()-1: going from 2 to 5 pauses the player
     * made for position 2, if any, and then stores 5. Setting the same position again pauses nothing.
     */
    public void setCurPlayingPosition(int curPlayingPosition) {
        if (curPlayingPosition < 0) {
            this.curPlayingPosition = curPlayingPosition;
            return;
        }
        try {
            DebugLog.logMessage(LOG_TAG, "播放列表大小 size = " +players.size() +", 当前播放 item 位置 = " + curPlayingPosition);
            int previousPlayingPosition = this.curPlayingPosition;
            if (curPlayingPosition != previousPlayingPosition) {
                if (previousPlayingPosition >= 0 && previousPlayingPosition < getCount()) {
                    // Only video rows with a URL get a player, so the previous position may
                    // have none; then nothing is paused.
                    PlayableItem previousPlayer = playersByPosition.get(previousPlayingPosition);
                    if (previousPlayer != null) {
                        previousPlayer.savePlayer();
                    }
                }
            }
            this.curPlayingPosition = curPlayingPosition;
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "setCurPlayingPositon e", e.getMessage());
        }
    }
    public ShortVideoAdapter(Activity activity, List<VideoBean> videoList, VitamioPlayer.OnFullScreenListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.videoBeans.clear();
        this.videoBeans.addAll(videoList);
        DebugLog.logWarning(LOG_TAG, "短视频列表 videoBeanList size", videoList.size() + "");
    }

    @Override
    public int getCount() {
        return videoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return videoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoBean videoBean = videoBeans.get(position);
        String showType = videoBean.getShowtype();

        View view = null;
        /**
         * 视频类型使用 VitamioPlayer 播放，其余类型暂不显示
          */
        if (showType.equals("4")) {
            if (BaseUtils.isEmptyOrNull(videoBean.getVideourl())) {
                DebugLog.logMessage(LOG_TAG, "视频无 url 无vid position = " + position + ", title = " + videoBean.getTitle());
                view = LayoutInflater.from(activity).inflate(R.layout.vitamio_video_item, parent, false);
                view.setVisibility(View.GONE);
                return view;
            } else
            {
                VitamioPlayer shortVideoPlayer = null;
                try {
                    // Looks up the player made for this position. If there is none yet,
                    // shortVideoPlayer stays null, so a new player is made and stored below.
                    shortVideoPlayer = (VitamioPlayer) playersByPosition.get(position);
                } catch (Exception e) {
                    DebugLog.logWarning(LOG_TAG, "vitamioPlayer e", e.getMessage());
                }
                if (shortVideoPlayer == null) {
                    shortVideoPlayer = new VitamioPlayer(activity, listener, this, videoBean, position);
                    // 将不同 position Item 关联的 Vitamio Player 保存进列表，便于 Pause
                    players.add(shortVideoPlayer);
                    playersByPosition.put(position, shortVideoPlayer);
                }
                // The player itself is the row view, so the same VitamioPlayer instance is
                // returned each time this index is found.
                return shortVideoPlayer;
            }
        } else if (showType.equals("5098")) {
            // 暂时不显示 google 处置的 banner
            view = LayoutInflater.from(activity).inflate(R.layout.item_list_rl_googlead, parent, false);
            view.setVisibility(View.GONE);
        } else {
            DebugLog.logMessage(LOG_TAG, "视频无 url 无vid position = " + position + ", title = " + videoBean.getTitle());
            view = LayoutInflater.from(activity).inflate(R.layout.vitamio_video_item, parent, false);
            view.setVisibility(View.GONE);
        }

        return view;
    }

    private class VideoViewHolder {
        public ImageView thumbImage;
        public ImageView avatarImage;
        public ImageView overlayImage;
        public TextView headlineText;
        public TextView extraText;
        public TextView titleText;
        public TextView dateText;
        public TextView sourceText;
    }
}
