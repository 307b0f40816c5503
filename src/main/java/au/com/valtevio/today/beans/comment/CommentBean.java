/*
 * One comment as the comment endpoints send it: ids (_id, cid = the item commented on, pid = the
 * parent comment), the author (uid, name, avatar, vitem badge, level_title, device, addr), the
 * text (subject, facebag sticker), counters (commlike, rpnums, pointon), flags (ispost, istop),
 * the reply target (replyname, replyuid, replyvitem), the users who liked it and up to a page of
 * child replies (chlids, the server's spelling). like, disLike, lineCount and tag are kept on the
 * client only.
 */
package au.com.valtevio.today.beans.comment;

import au.com.valtevio.today.beans.life.BaseWithAds;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommentBean extends BaseWithAds implements Serializable {
    private String _id;
    private String cid;
    private String pid;
    private String uid;
    private String name;
    private String avatar;
    private String vitem;
    private String level_title;
    private String device;
    private String addr;
    private String subject;
    private String facebag;
    private String title;
    private String type;
    private String showtype;
    private String changed;
    private String commlike;
    private String rpnums;
    private int pointon;
    private String ispost = "0";
    private String istop;
    private String myremark;
    private String replyname = "";
    private String replyuid;
    private String replyvitem;
    private int merchantCode;
    private List<LikeUsersBean> users;
    private List<ChlidsEntity> chlids;
    private transient boolean like;
    private transient boolean disLike;
    private transient int lineCount;
    private transient String tag;

    /** The comment's own id, under the name the list items use. */
    public String get_iid() {
        return _id;
    }

    /** As a list item (lists de-duplicate and ad rows mix in by these): change time, reply count, type, author. */
    public String get_iChanged() {
        return changed;
    }

    public String getComm_nums() {
        return rpnums;
    }

    public String getDoctype() {
        return type;
    }

    public String getSource_name() {
        return name;
    }

    public String getInvestor() {
        return name;
    }

    /** A comment has no link or photos of its own; ad rows (MimiAds) carry a url. */
    public String getUrl() {
        return null;
    }

    public List<String> getPhoto() {
        return null;
    }

    /** One reply listed under a comment. */
    @Getter
    @Setter
    public static class ChlidsEntity implements Serializable {
        private String _id;
        private String cid;
        private String uid;
        private String name;
        private String avatar;
        private String vitem;
        private String subject;
        private String facebag;
        private String ispost = "0";
        private String replyname = "";
        private String replyuid;
        private String replyvitem;

        /** The author name with its spaces made non-breaking, so it never wraps inside the name. */
        public String getNameSpase() {
            return name == null ? "" : name.replace(' ', '\u00A0');
        }
    }
}
