/*
 * A picture article, doctype 11: the article screen showing the article's pictures one under the
 * other with their captions, read as doctype 11 when the caller did not say.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;

public class PictureNewsActivity extends NewsContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("doctype") == null) {
            getIntent().putExtra("doctype", "11");
        }
        super.onCreate(savedInstanceState);
    }
}
