/*
 * Posted after a vote is cast: the vote id and the vote as it now stands.
 */
package au.com.valtevio.today.event;

import au.com.valtevio.today.beans.news.VoteBean;

public class VoteEvent {
    private final String id;
    private final VoteBean data;

    public VoteEvent(String id, VoteBean data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public VoteBean getData() {
        return data;
    }
}
