/*
 * Lets the user pick a delivery address by typing into a search box and choosing from Places
 * autocomplete results. Each edit sends an address-only prediction request limited to a fixed
 * latitude/longitude rectangle. The full texts of the predictions are passed through resultHandler
 * into a ListView adapter. Tapping a row or the confirm button returns the text as "location",
 * along with the "bean" extra the caller passed in, as RESULT_OK. The back button finishes with no
 * result.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.life.LocationAdapter;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.views.SearchEditText;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Locale;

public class TakeawayLocationActivity extends TakeawayBaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private String TAG = "TakeawayLocationActivity";
    private ImageView backButton2;
    private TextView sureButton;
    private SearchEditText searchEdit;
    private static int REQUEST_CODE = 0x01;
    private GoogleMap map;
    private static int counter;
    private LocationAdapter locationAdapter;
    private ListView locationList;
    /**
     * The current prediction texts; row clicks index into this list, and it is replaced together
     * with the adapter's items on each result.
     */
    private ArrayList<String> poiNameList = new ArrayList<>();

    /**
     * Hides the action bar entirely and colors the status bar gray. StatusBarUtils also sets the
     * color whenever setDarkIcon returns a non-zero value.
     */
    public void setupStatusBar(AppCompatActivity mActivity) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setIcon(null);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.hide();
        StatusBarHelper.setStatusBarColor(this, R.color.gray_action_bar);
        if (StatusBarUtils.setDarkIcon(mActivity) != 0) {
            StatusBarUtils.setStatusBarColor(mActivity, R.color.gray_action_bar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps_location);
        setupStatusBar(this);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        backButton2 = findViewById(R.id.iv_back);
        backButton2.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setHint("请输入英文");
        sureButton = findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);

        findViewById(R.id.layout_id).setBackground(ContextCompat.getDrawable(this, R.color.gray_action_bar));
        locationList = findViewById(R.id.lv_places);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = poiNameList.get(position);
                Intent intent = new Intent();
                intent.putExtra("location", name);
                intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (!Places.isInitialized()) {
            // Places is initialized once per process; later launches of this screen reuse the
            // existing initialization.
            Places.initialize(getApplicationContext(), BaseUtils.getEncodedConfigValue());
        }
        // Predictions are restricted to this fixed rectangle, given as south-west then north-east
        // corners.
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(-43.577054, 112.372762),
                new LatLng(-11.914561, 154.239446)
        );
        // Sets English as the JVM default locale and as the resources configuration. This is done
        // before the Places client is created, and the default locale then applies to the whole
        // process, not only this screen.
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        PlacesClient placesClient = Places.createClient(this);
        // One session token is shared by every request typed on this screen.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 获取 EditText 的原始文本
                String originalText = editable.toString();
                // 检查文本的字节长度与字符长度是否一致
                if (editable.toString().getBytes().length != editable.length()) {
                    // 删除第一个非 ASCII 字符
                    for (int k = 0; k < originalText.length(); k++) {
                        if (originalText.charAt(k) > 0x7F) {
                            editable.delete(k, k + Character.charCount(originalText.codePointAt(k)));
                            break;
                        }
                    }
                }
                final String query = editable.toString();

                // Use the builder to create a FindAutocompletePredictionsRequest.
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setLocationRestriction(bounds)
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setSessionToken(token)
                        .setQuery(query)
                        .build();
                // Each text change sends its own request. Results are delivered through the
                // success listener, and failures go to handleError.
                placesClient.findAutocompletePredictions(request)
                        .addOnSuccessListener((response) -> {
                            if (query.equals(searchEdit.getText().toString())) {
                                handlePredictions(response);
                            }
                        })
                        .addOnFailureListener((exception) -> {
                            if (query.equals(searchEdit.getText().toString())) {
                                handleError(exception);
                            }
                        });
            }

            private void handleError(Exception exception) {
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    String errorMessage = "Place not found: " + apiException.getStatusCode();
                    Toast.makeText(TakeawayLocationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                Message message = resultHandler.obtainMessage(0x0100);
                message.obj = new ArrayList<String>();
                resultHandler.sendMessage(message);
            }

            // getFullText(null) returns the plain full description without style spans. The list
            // goes to the UI through resultHandler, not by touching the adapter here.
            private void handlePredictions(FindAutocompletePredictionsResponse response) {
                ArrayList<String>  placeNames = new ArrayList<>();
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    placeNames.add(prediction.getFullText(null).toString());
                }
                // 将结果添加到 UI 中
                Message message = resultHandler.obtainMessage(0x0100);
                message.obj = placeNames;
                resultHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created when the activity is constructed, on the main thread, so it runs on the main looper.
     * The first result creates and attaches the adapter, and later results only replace its items.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x0100) {
                poiNameList = (ArrayList<String>) msg.obj;
                if (locationAdapter == null){
                    locationAdapter = new LocationAdapter(TakeawayLocationActivity.this, poiNameList);
                    locationList.setAdapter(locationAdapter);
                }else {
                    locationAdapter.setItems(poiNameList);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending result messages, so the list is not updated after the activity is
        // destroyed.
        resultHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getDishName() {
        return "";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        map = googleMap;
        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        map.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        map.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent();
                // Confirm returns whatever is typed, even if no prediction was chosen.
                intent.putExtra("location",searchEdit.getText().toString());
                intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        super.onClick(v);
    }

}
