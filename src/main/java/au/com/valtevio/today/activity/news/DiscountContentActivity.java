/*
 * A discount (coupon) article, doctype 12: the article screen with the coupon's id from "_id",
 * read as doctype 12 when the caller did not say.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;

public class DiscountContentActivity extends NewsContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("doctype") == null) {
            getIntent().putExtra("doctype", "12");
        }
        super.onCreate(savedInstanceState);
    }
}
