/*
 * "More textbooks" from a textbook's detail page: opens the city's textbook list and steps out of
 * the way, so back returns to the detail page.
 */
package au.com.valtevio.today.activity.life.LifeBookContentActivity;

import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.utils.LifeTidUtils;

public class LifeBookMoreActivity extends SwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LifeListActivity.class);
        intent.putExtra("tid", LifeTidUtils.BOOK_CATEGORY);
        intent.putExtra("tname", LifeTidUtils.getCategoryName(LifeTidUtils.BOOK_CATEGORY));
        startActivity(intent);
        finish();
    }
}
