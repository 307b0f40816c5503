// Stand-in for the Tencent TIMChat demo modules (not the real library): the video recorder; the camera is a
// device that is not here, so the screen closes at once with no video (RESULT_CANCELED).
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.os.Bundle;

public class TCVideoRecordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
