/*
 * Shows a list of places and, in pick mode, returns the tapped place's name to the caller. On open
 * it requests a Places Nearby Search around the last known location; as the user types, Places SDK
 * autocomplete predictions replace the list. Both paths convert their results to
 * DirectionsParser.Place2 entries and call handleMessage directly, which swaps the facilities
 * field and creates or refreshes the one FacilityAdapter. Item clicks read the facilities field,
 * which handleMessage keeps pointing at the list the adapter shows.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DirectionsParser;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.views.SearchEditText;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NearFacilitiesActivity extends SwipeActivity implements View.OnClickListener {
    /**
     * Tag passed to handleMessage by both the nearby-search and autocomplete paths; handleMessage
     * ignores any other value.
     */
    private final static int MSG_PLACES_RESULT = 0x200;

    private ListView facilitiesList;
    private TextView headTitle;
    private SearchEditText searchEdit;
    private RelativeLayout headLayout;
    private final String TAG = "NearFacilitiesActivity";
    private boolean pickMode = true;
    private FacilityAdapter adapter;
    /**
     * Shared list backing the adapter; it is replaced wholesale by handleMessage and cleared in
     * place by the autocomplete path.
     */
    private List<DirectionsParser.Place2> facilities = new ArrayList<>();
    /**
     * Read from the starting intent's "classify" extra in onCreate; setupContent calls equals on
     * it, so the intent must carry that extra.
     */
    private String classify;
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    private void setupContent() {
        headTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headLayout.setBackground(ContextCompat.getDrawable(this, MainActivity.colorPrimary));

        // Falls back to (0, 0) when BaseUtils.lastLocation is null, so the search is still sent,
        // centred on that point.
        LatLng myLatLng = new LatLng(0, 0);
        if (BaseUtils.lastLocation != null) {
            double lat = BaseUtils.lastLocation.getLatitude();
            double lng = BaseUtils.lastLocation.getLongitude();
            myLatLng = new LatLng(lat, lng);
        }

        if (classify.equals("1500858237")){
            loadNearbyPlaces(buildPlacesUrl(myLatLng, ""));
        } else {
            loadNearbyPlaces(buildPlacesUrl(myLatLng, "restaurant"));
        }

        facilitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                if (pickMode) {
                    // Returns the name as the "name" extra with RESULT_OK and closes, so the
                    // caller gets the place shown in the tapped row.
                    String name = facilities.get(pos).name;
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    NearFacilitiesActivity.this.setResult(RESULT_OK, intent);
                    NearFacilitiesActivity.this.finish();
                }
            }
        });

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Places.initialize is process-wide; the isInitialized check keeps later visits from
            // initialising it again.
            String placesKey = BaseUtils.getEncodedConfigValue();
            Places.initialize(getApplicationContext(), placesKey);
        }
        // RectangularBounds takes the southwest corner first and the northeast corner second;
        // predictions are restricted to this rectangle.
        RectangularBounds auBounds = RectangularBounds.newInstance(new LatLng(-43.577054,112.372762), new LatLng(-11.914561,154.239446));

        // Create a new PlacesClient instance
        final PlacesClient placesClient = Places.createClient(this);
        // One session token is reused for every keystroke query for the life of this screen, so
        // all of them belong to one autocomplete session.
        final AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int before) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Drop the first character that is not a single-byte one
                if (s.toString().getBytes().length != s.length()) {
                    for (int k = 0; k < content.length(); k++) {
                        if (content.charAt(k) > 0x7F) {
                            s.delete(k, k + Character.charCount(content.codePointAt(k)));
                            break;
                        }
                    }
                }
                final String query = s.toString();
                // Use the builder to create a FindAutocompletePredictionsRequest.
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().
                        setLocationRestriction(auBounds).
                        setTypeFilter(TypeFilter.ADDRESS).
                        setSessionToken(token).
                        setQuery(query).
                        build();

                // Tasks listeners added without an executor run on the main thread, so
                // showPredictions can update the list directly; a response is used only while its
                // query is still the box's text.
                placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                    if (query.equals(searchEdit.getText().toString())) {
                        showPredictions(response);
                    }
                }).addOnFailureListener((exception) -> {
                    if (query.equals(searchEdit.getText().toString())) {
                        handleError(exception);
                    }
                });
            }

            private void showPredictions(FindAutocompletePredictionsResponse response) {
                // Clears in place the list the adapter may already hold, then refills it, so the
                // adapter and the click handler keep sharing one list.
                facilities.clear();
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    DirectionsParser directionsParser = new DirectionsParser();
                    DirectionsParser.Place2 place2 = directionsParser.new Place2();
                    // Passing null asks for the text without style spans; primary text becomes the
                    // row's name and secondary text its address line.
                    place2.name = prediction.getPrimaryText(null).toString();
                    place2.vicinity = prediction.getSecondaryText(null).toString();
                    facilities.add(place2);
                }
                Message msg = new Message();
                msg.what = MSG_PLACES_RESULT;
                msg.obj = facilities;
                NearFacilitiesActivity.this.handleMessage(msg);
            }

            private void handleError(Exception exception) {
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    String errorMessage = "Place not found: " + apiException.getStatusCode();
                    Toast.makeText(NearFacilitiesActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                facilities.clear();
                Message msg = new Message();
                msg.what = MSG_PLACES_RESULT;
                msg.obj = facilities;
                NearFacilitiesActivity.this.handleMessage(msg);
            }

        });
    }

    private void loadNearbyPlaces(String placesUrl) {
        // 创建网络请求
        NetworkRequest networkRequest = new NetworkRequest(this, NetworkRequest.HttpMethod.GET, placesUrl);
        networkRequest.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject placesResult = new JSONObject(result);
                    DirectionsParser directionsParser = new DirectionsParser();
                    List<DirectionsParser.Place2> places = directionsParser.parsePlaces(placesResult);
                    Message msg = new Message();
                    msg.what = MSG_PLACES_RESULT;
                    msg.obj = places;
                    NearFacilitiesActivity.this.handleMessage(msg);
                } catch (Exception e) {
                    // A body that is not valid JSON or fails parsePlaces is only logged, and the
                    // list keeps its previous contents.
                    DebugLog.logWarning(TAG, "获取附近地点 e", e.getMessage());
                }
            }

            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onError() {

            }
        });
        // Starts the request once its callback is set.
        networkRequest.get(null);
    }

    private void initView() {
        facilitiesList = findViewById(R.id.lv_facilities);
        headLayout = findViewById(R.id.rl_head);
        headTitle = findViewById(R.id.headTV);
        searchEdit = findViewById(R.id.edit);
        // Runs after every view is found, because setupContent uses all four views at once.
        setupContent();
    }

    private String buildPlacesUrl(LatLng myLatLng, String typeStr) {
        // For the (0, 0) fallback with "restaurant" this yields
        // "location=0.0,0.0&types=restaurant&key=...&radius=1000"; an empty type gives "types="
        // with nothing after it.
        String locate = "location=" + myLatLng.latitude + "," + myLatLng.longitude;
        String types = "types=" + typeStr;
        String apiKey = "key=" + BaseUtils.getEncodedConfigValue();
        String parameters = locate + "&" + types + "&" + apiKey  + "&radius=1000";
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/" + output + "?" + parameters;
        return url;
    }

    public void handleMessage(Message msg) {
        if (msg.what == MSG_PLACES_RESULT) {
            // Unchecked cast: both callers put a List of DirectionsParser.Place2 in obj, so any
            // other payload would fail only later, when the list is read.
            facilities = (List<DirectionsParser.Place2>)msg.obj;
            // The adapter is created on the first result and later results only swap its list, so
            // the ListView keeps one adapter.
            if (adapter == null) {
                adapter = new FacilityAdapter(this, facilities);
                facilitiesList.setAdapter(adapter);
            } else {
                adapter.updateFacilities(facilities);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_facilities);
        // Read before initView, since setupContent depends on classify.
        classify = getIntent().getStringExtra("classify");
        StatusBarHelper.setMainStatusBarColor(this);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    class FacilityAdapter extends BaseAdapter {

        List<DirectionsParser.Place2> facilities = new ArrayList<>();
        android.content.Context Context;

        /**
         * Keeps the caller's list by reference, so clearing it in place changes what the adapter
         * shows on its next refresh.
         */
        public FacilityAdapter(android.content.Context Context,  List<DirectionsParser.Place2> facilities) {
            this.Context = Context;
            this.facilities = facilities;
        }

        public void updateFacilities(List<DirectionsParser.Place2> facilities) {
            this.facilities = facilities;
            // Swaps the list reference and redraws; the list passed in becomes the one rows are
            // read from.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return facilities.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.near_facilities_item, null);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.addressText = convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(facilities.get(position).name);
            holder.addressText.setText(facilities.get(position).vicinity);

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            TextView nameText;
            TextView addressText;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
