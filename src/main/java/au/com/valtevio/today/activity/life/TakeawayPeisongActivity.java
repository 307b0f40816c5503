/*
 * Collects the delivery details for a takeaway order: contact, phone, address and an optional
 * remark. They are prefilled from JSON saved in shared preferences into the inherited orderBean,
 * then copied into the views. A text watcher keeps the next button enabled only while contact,
 * phone and address are filled in. The address is either picked on a location screen or typed,
 * depending on Play services. On next, the fields are written back to orderBean, saved, joined
 * into a summary and handed to the order screen; back only updates orderBean.
 */
package au.com.valtevio.today.activity.life;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.SearchEditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

/**
 * Acts as its own text watcher and click handler, so a single afterTextChanged validates all
 * watched fields.
 */
public class TakeawayPeisongActivity extends TakeawayBaseActivity implements TextWatcher, View.OnClickListener {

    private SearchEditText etContact, etAddress, etPhone, etRemark;
    private TextView tvNext, tvAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_peisong);
        ((TextView) findViewById(R.id.head_title)).setText("配送信息");
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // Must run before bindViews, which copies orderBean's fields into the views; reversed, the
        // screen would show the values from before the restore.
        restoreOrderFromPrefs();
        bindViews();
        afterTextChanged(null);
    }

    private void bindViews() {
        etContact = findViewById(R.id.et_contact);
        etContact.addTextChangedListener(this);

        etPhone = findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(this);

        etAddress = findViewById(R.id.et_address);
        etAddress.addTextChangedListener(this);

        tvAddress = findViewById(R.id.tv_address);

        etRemark = findViewById(R.id.et_remark);

        // With Play services the address is picked on a location screen, otherwise it is typed in
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TakeawayPeisongActivity.this) == ConnectionResult.SUCCESS) {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setOnClickListener(this);
            etAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.GONE);
            etAddress.setVisibility(View.VISIBLE);
        }

        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);

        // Text listeners are already attached, so each setText here runs afterTextChanged; tvNext
        // and every view it reads must be bound before this point.
        etContact.setText(orderBean.getContact());
        etPhone.setText(orderBean.getOrderPhone());
        etAddress.setText(orderBean.getAddress());
        // The address goes into both views because only one of them is visible, depending on Play
        // services.
        tvAddress.setText(orderBean.getAddress());
        etRemark.setText(orderBean.getRemark());
    }

    /**
     * Serializes the whole orderBean under one key, while restoreOrderFromPrefs copies back only
     * contact, phone, address and remark.
     */
    private void saveOrderToPrefs() {
        SharedPreferences sp = getSharedPreferences("life_publish_dish_json", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        sp.edit().putString("Order_Contact", gson.toJson(orderBean)).apply();
    }

    private void restoreOrderFromPrefs() {
        SharedPreferences sp = getSharedPreferences("life_publish_dish_json", Context.MODE_PRIVATE);
        String value = sp.getString("Order_Contact", null);
        // Nothing is restored when no JSON was saved, leaving orderBean's current values in place.
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            TakeawayOrderBean bean = gson.fromJson(value, TakeawayOrderBean.class);
            orderBean.setAddress(bean.getAddress());
            orderBean.setRemark(bean.getRemark());
            orderBean.setOrderPhone(bean.getOrderPhone());
            orderBean.setContact(bean.getContact());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Ignores its argument, which is why it can be called with null. Remark is not checked, so it
     * stays optional.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String contact = etContact.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();

        // Reads whichever address view the Play services check made visible in bindViews.
        String address = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TakeawayPeisongActivity.this) == ConnectionResult.SUCCESS ?
                tvAddress.getText().toString().trim() : etAddress.getText().toString().trim();

        if (BaseUtils.isEmptyOrNull(contact) || BaseUtils.isEmptyOrNull(phone) || BaseUtils.isEmptyOrNull(address)) {
            tvNext.setEnabled(false);
            tvNext.setBackgroundColor(ContextCompat.getColor(this, R.color.sydney_color_dark_new));
        } else {
            tvNext.setEnabled(true);
            tvNext.setBackgroundColor(ContextCompat.getColor(this, R.color.sydney_color_new));
        }
    }

    @Override
    public String getDishName() {
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2184 matches the request code used when the location screen is opened below. tvAddress
        // has no text watcher, so validation is rerun by hand after the picked address is shown.
        if (requestCode == 2184 && resultCode == RESULT_OK) {
            if (data != null) {
                String address = data.getStringExtra("location");
                if (tvAddress != null) {
                    tvAddress.setText(address);
                    afterTextChanged(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the validation, these values are not trimmed before being stored.
        String address = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TakeawayPeisongActivity.this) == ConnectionResult.SUCCESS ?
                tvAddress.getText().toString() : etAddress.getText().toString();

        int id = v.getId();
        // Back keeps the edits in orderBean for the caller but does not write them to shared
        // preferences.
        if (id == R.id.backBtn) {
            orderBean.setAddress(address);
            orderBean.setContact(etContact.getText().toString());
            orderBean.setOrderPhone(etPhone.getText().toString());
            orderBean.setRemark(etRemark.getText().toString());
            finish();
        } else if (id == R.id.tv_address) {
            Intent intent = new Intent(this, TakeawayLocationActivity.class);
            startActivityForResult(intent, 2184);
        } else if (id == R.id.tv_next) {
            orderBean.setAddress(address);
            orderBean.setContact(etContact.getText().toString());
            orderBean.setOrderPhone(etPhone.getText().toString());
            orderBean.setRemark(etRemark.getText().toString());

            // Runs before setOrderAddressInfo, so the saved JSON holds the four fields just set
            // but not the summary built below.
            saveOrderToPrefs();

            // Builds a four-line labelled summary of contact, phone, address and remark for the
            // order screen.
            orderBean.setOrderAddressInfo("联系人 :  " + etContact.getText().toString()
                    + "\n联系电话 :  " + etPhone.getText().toString()
                    + "\n配送地址 :  " + address
                    + "\n备注 :  " + etRemark.getText().toString());

            Intent intent = new Intent(this, TakeawayOrderActivity.class);
            BaseUtils.startActivityWithAnim(this, intent);
        }
    }
}
