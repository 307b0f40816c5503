/*
 * Posted after a comment like or dislike succeeds, so other screens showing the same comment
 * update it. source is the screen that posted it; likeCount is the new like count ("-1" keeps it);
 * likeState is the new dislike count (0 or less keeps it).
 */
package au.com.valtevio.today.event;

public class CommentLikeEvent {
    private final Object source;
    private final String commentId;
    private final String likeCount;
    private final int likeState;

    public CommentLikeEvent(Object source, String commentId, String likeCount, int likeState) {
        this.source = source;
        this.commentId = commentId;
        this.likeCount = likeCount;
        this.likeState = likeState;
    }

    public Object getSource() {
        return source;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public int getLikeState() {
        return likeState;
    }
}
