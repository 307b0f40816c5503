// Stand-in for the old Tencent RTMP SDK (not the real library): the last pass before the encoder; it
// remembers the latest publish event (see PassFilter).
package com.tencent.rtmp.video;

import com.tencent.rtmp.TXRtmpApi;

public class PublishFilter extends PassFilter {
    TXRtmpApi.PublishEvent lastEvent;

    public void handlePublishEvent(TXRtmpApi.PublishEvent event) {
        lastEvent = event;
    }
}
