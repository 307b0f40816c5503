/*
 * Lets the user pick a phone area code for login or registration. onCreate reads the phonelogin
 * and regist extras, then works out from the install channel whether to show a restricted list.
 * Once that answer arrives, setupCountryList fills the RecyclerView with the items from
 * buildCountryList and wires the back button. Selecting an item through the CountryAdapter
 * callback returns its code, name and flag drawable as the activity result and closes the screen.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.CountryAdapter;
import au.com.valtevio.today.beans.CountryItem;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.utils.UrlConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 国际电话区号选择页
 */
public class SubPhoneActivity extends MonitorActivity implements CountryAdapter.CountrySelectListener {

    /**
     * These defaults are overwritten in onCreate; phoneLogin becomes false if the phonelogin extra
     * is missing.
     */
    private boolean phoneLogin = true;
    private boolean regist = false;

    /**
     * Australia is added first and New Zealand is then inserted at index 0, so New Zealand always
     * heads the list. With newsOpt and regist both false, the order is New Zealand, Australia,
     * mainland China, Taiwan, Hong Kong, Macao; otherwise it is only New Zealand and Australia.
     */
    private List<CountryItem> buildCountryList(boolean newsOpt) {
        List<CountryItem> countryItems = new ArrayList<>();
        countryItems.add(new CountryItem("澳大利亚", "+61", R.drawable.australia));

        // 注册时或 newsOpt 为 true 时不展示其它地区
        if (!newsOpt && !regist) {
            countryItems.add(new CountryItem("中国大陆", "+86", R.drawable.china));
            countryItems.add(new CountryItem("台湾地区", "+886", R.drawable.taiwan));
            countryItems.add(new CountryItem("香港地区", "+852", R.drawable.hong_kong));
            countryItems.add(new CountryItem("澳门地区", "+853", R.drawable.macao));
        }

        // 新西兰添加到首位
        countryItems.add(0, new CountryItem("新西兰", "+64", R.drawable.new_zealand));
        return countryItems;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only the huawei channel can opt out. Its news_opt is read from a JSON string cached in
     * preferences under UrlConfig.checkPortKey, and only a value of 0 returns true. A missing,
     * empty or unparsable string, or a missing news_opt, keeps the default of 1 and gives false.
     * Every other channel also gives false.
     */
    private Boolean isNewsOptOut(String channel) throws Exception {
        if (channel.equals("huawei")) {
            int newsOpt = 1;
            try {
                SharedPreferences sharedPreferences = this.getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
                String responeString = sharedPreferences.getString(UrlConfig.checkPortKey, "");
                JSONObject jsonObject = new JSONObject(responeString);
                newsOpt = jsonObject.getInt("news_opt");
            } catch (Exception ignored) {
            }
            return newsOpt == 0;
        } else {
            return false;
        }
    }

    /**
     * Runs only after the channel check delivers, so neither the list nor the back button listener
     * exists before then.
     */
    public void setupCountryList(boolean newsOpt) {
        RecyclerView recyclerView = findViewById(R.id.rv_country_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CountryAdapter adapter = new CountryAdapter(this, this);

        // 构建国家列表
        List<CountryItem> countries = buildCountryList(newsOpt);
        adapter.setCountries(countries);

        recyclerView.setAdapter(adapter);

        // 设置返回按钮点击监听
        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subphone);
        // Both reads go through getExtras, so the screen needs an extras bundle in order to start.
        phoneLogin = getIntent().getExtras().getBoolean("phonelogin");
        regist = getIntent().getExtras().getBoolean("regist", false);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        TextView titleView = findViewById(R.id.head_title);
        titleView.setText("选择国家和地区");

        Flowable.just(ChannelUtils.getChannel(getApplicationContext()))
                .map(channel -> isNewsOptOut(channel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>() {

                    @Override
                    protected void active(Boolean newsOpt) {
                        setupCountryList(newsOpt);
                    }

                });

    }

    @Override
    public void onCountrySelected(CountryItem country) {
        // 返回选中的国家数据
        returnCountryResult(country.getCode(), country.getName(), country.getImageRes());
    }

    /**
     * The class set on the intent does not route the result. setResult delivers the intent, with
     * its subPhone, choosearea and national_flag extras, to the activity that started this one for
     * a result.
     */
    public void returnCountryResult(String areaCode, String areaName, int imageRes) {
        // 跳转回上个页面
        Intent intent = new Intent();
        if (phoneLogin) {
            intent.setClass(this, UserLoginActivity.class);
        } else {
            intent.setClass(this, UserRegisterActivity.class);
        }
        intent.putExtra("subPhone", areaCode);
        intent.putExtra("choosearea", areaName);
        intent.putExtra("national_flag", imageRes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
