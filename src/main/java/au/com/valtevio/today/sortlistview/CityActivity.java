/*
 * The city picker: lists the cities the app serves with the current one ticked ("currentCityId",
 * or the app's city when not given). Picking a city returns it as the int extra "current"; back
 * returns nothing.
 */
package au.com.valtevio.today.sortlistview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolAdapter;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.ContactsAdapter;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends SwipeActivity {
    /** The served cities, grouped by state as the app lists them. */
    private static final int[] CITIES = {AppSettings.ID_2113, AppSettings.ID_6421, AppSettings.ID_5274, AppSettings.ID_6422,
            AppSettings.ID_2114, AppSettings.ID_6423, AppSettings.ID_4833, AppSettings.ID_6419, AppSettings.ID_5275,
            AppSettings.ID_6424, AppSettings.ID_5271, AppSettings.ID_5276, AppSettings.ID_5277, AppSettings.ID_5272,
            AppSettings.ID_5273};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_publish_domain);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("选择城市");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int current = getIntent().getIntExtra("currentCityId", AppSettings.currentThemeId);
        final List<SchoolSearchItem> cities = new ArrayList<>();
        for (int code : CITIES) {
            SchoolSearchItem item = new SchoolSearchItem();
            item.code = "" + code;
            item.name = LifeTidUtils.getCityNameByCode(code);
            item.selected = code == current;
            cities.add(item);
        }

        RecyclerView list = findViewById(R.id.id_recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        ContactsAdapter adapter = new ContactsAdapter(this);
        adapter.setItems(cities);
        adapter.onItemClickListener = new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < cities.size()) {
                    Intent result = new Intent();
                    result.putExtra("current", Integer.parseInt(cities.get(position).code));
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        };
        list.setAdapter(adapter);
    }
}
