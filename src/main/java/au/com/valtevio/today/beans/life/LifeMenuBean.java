/*
 * The life section's menu config (lifeIndex.json): the header images for day and night (lifeBack),
 * the category tiles (lifenew), the tool tiles (tool), the trade-market entries (life_market), the
 * sort options (catesort), the universities (university), the service tiles and the news banner
 * image (execl_news). Bitmaps preloaded for the tiles and header are kept on the client only.
 */
package au.com.valtevio.today.beans.life;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LifeMenuBean implements Serializable {
    private String execl_news;
    private TopImageBean lifeBack;
    private List<LifeBean> lifenew;
    private List<ToolBean> tool;
    private List<ToolBean> life_market;
    private List<ServiceBean> service;
    public List<SortBean> catesort;
    public List<UniverBean> university;

    /** Header background images of the life home, for day and for night. */
    @Getter
    @Setter
    public static class TopImageBean implements Serializable {
        private String lifeIndexDay;
        private String lifeIndexNight;
        public transient Bitmap lifeIndexDayb;
        public transient Bitmap lifeIndexNightb;
    }

    /** A category tile; jump_type and the wechat fields say where a tap goes. */
    @Getter
    @Setter
    public static class LifeBean implements Serializable {
        private String _id;
        private int cateid;
        public String title;
        public String photo;
        private String url;
        private int jump_type;
        private String jump_title;
        private String wechat_id;
        private String wechat_path;
        public transient Bitmap bitmap;
    }

    /** A tool or trade-market tile. */
    @Getter
    @Setter
    public static class ToolBean implements Serializable {
        private String markeid;
        public String title;
        public String photo;
        private String url;
        private int jump_type;
        private String jump_title;
        public transient Bitmap bitmap;
    }

    @Getter
    @Setter
    public static class ServiceBean implements Serializable {
        private String title;
        private String photo;
        private String iconpic;
    }

    /** A sort option of the life lists: its category id, tid and label. */
    public static class SortBean implements Serializable {
        public int catid;
        public int tid;
        public String name;
    }

    public static class UniverBean implements Serializable {
        public String tid;
        public String name;
        public String cname;
    }
}
