/*
 * Shows a destination, taken from the launching intent's "lat" and "lng" extras, on a Google Map,
 * and offers driving and walking directions plus nearby facilities by category. The map arrives
 * asynchronously: initView calls getMapAsync, and onMapReady later sets googleMap and
 * destinationMarker. The navigate button runs Request, which fires two directions requests; each
 * parsed result goes to handleMessage as MSG_ROUTE_RESULT, and once both have arrived the route
 * tabs are built and refreshRouteTabs draws the selected route. A category tab cancels earlier
 * nearby calls and starts a nearby search around the destination; its MSG_NEARBY_RESULT redraws
 * the map and starts one place-details lookup per result, each adding its own marker. routes,
 * markerIconRes, followLocation and pendingRequests are the state shared across these callbacks.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.DirectionsParser;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * onLocationChanged feeds currentLocation, which Request needs as the device end of both routes;
 * until an update has arrived, the navigate button requests nothing.
 */
public class HouseRentMapsActivity extends MonitorActivity implements View.OnClickListener, OnMapReadyCallback , GoogleMap.OnMarkerClickListener,
        LocationListener, android.location.LocationListener {
    private boolean pending;
    /**
     * Two message codes, passed to handleMessage, decide whether msg.obj holds a list of nearby
     * places or one parsed route.
     */
    private static final int MSG_NEARBY_RESULT = 0x200;
    private static final int MSG_ROUTE_RESULT = 0x100;
    private static final String TAG = "HouseRentMapsActivity";
    /**
     * Request code passed to requestPermissions when onMapReady finds fine location not yet
     * granted.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1;
    private static final int REQUEST_CODE_SECOND = 2;
    private static final int REQUEST_CODE_THIRD = 3;
    private GoogleMap googleMap;
    private LinearLayout navLayout , facilitiesLayout;
    private RelativeLayout myLocationLayout;
    private ProgressBar progressBar;
    /**
     * Set only in the permission-granted branch of onMapReady; while it is null, Request returns
     * at once.
     */
    private Marker destinationMarker;
    /**
     * Latest device fix, or null before the first update; showRoute also reads it for the blue
     * marker.
     */
    private Location currentLocation;
    /**
     * Both mode strings go into the directions query and are stored as each result's summary, and
     * handleMessage compares against MODE_DRIVING to order and label the tabs.
     */
    private final String MODE_DRIVING = "driving";
    private final String MODE_WALKING = "walking";
    /**
     * Index i here matches child i of facilitiesLayout and the index held by each
     * CategoryClickListener, so the list order must not change after initFacilities.
     */
    private List<FacilityCategory> facilities = new ArrayList<FacilityCategory>();
    /**
     * Zero means addPlaceMarker uses the default red pin; otherwise it is the pressed icon of the
     * last clicked category.
     */
    private int markerIconRes = 0;
    /**
     * Radius of the nearby search around the destination, sent as the radius query parameter
     * (metres in the Places nearby search).
     */
    private int searchRadius = 1000;
    private List<MarkerOptions> markerOptions = new ArrayList<>();
    /**
     * Destination coordinates; each defaults to 0 when the intent lacks the extra.
     */
    private double latitude , longitude;
    private int zoomLevel = 15;

    /**
     * Holds the device-location marker under the key "curLocation", so updateCurrentMarker can
     * remove the old one before adding a new one.
     */
    private HashMap<String, Marker> markersByName = new HashMap<String, Marker>();
    /**
     * Collects the two directions results; after handleMessage orders them, index i is also the id
     * of tab view i in navLayout.
     */
    private List<DirectionsParser> routes = new ArrayList<DirectionsParser>();
    private LocationRequest locationRequest;
    /**
     * Gates onLocationChanged redraws; a category click sets it false and refreshRouteTabs sets it
     * true again.
     */
    private boolean followLocation = true;
    /**
     * Nearby-search calls still open, kept so the next category click can cancel them.
     */
    private List<okhttp3.Call> pendingRequests = new ArrayList<>();
    /**
     * Advanced on each category click; place-details results from an earlier click are dropped.
     */
    private int nearbyGeneration = 0;
    /**
     * Advanced when a directions pair fails; results from that pair arriving later are dropped.
     */
    private int routeGeneration = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rent_maps);
        // Must run after setContentView because it looks up views; googleMap stays null until
        // onMapReady fires.
        initView();
    }

    //--------------------------
    // MapsActivity Override start
    //--------------------------
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.publish_btn) {
            // Starts the two directions requests, or does nothing if they were already made or the
            // destination marker is not placed.
            Request();
        } else if (id == R.id.rl_mylocation) {
            try {
                // Recentres on the destination coordinates from the intent at zoomLevel 15, not on
                // the device location.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude
                        , longitude), zoomLevel);
                if (googleMap != null) {
                    googleMap.animateCamera(cameraUpdate);
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "rl_mylocation e", e.getMessage());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Returning false lets the map keep its default marker-click behaviour of showing the info
        // window and centring on the marker.
        return false;
    }

    //--------------------------
    // MapsActivity Override end
    //--------------------------

    @Override
    public void onLocationChanged(Location location) {
        // Stored even when followLocation is false, so Request always starts from the latest fix.
        currentLocation = location;
        if(location != null && followLocation)
            updateCurrentMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
    }

   @Override
    public void onMapReady(GoogleMap googleMap) {
        if(googleMap == null)
            return;

        this.googleMap = googleMap;

       // Read here rather than in onCreate, so latitude and longitude stay (0, 0) until the map is
       // ready.
       latitude = getIntent().getDoubleExtra("lat", 0);
       longitude = getIntent().getDoubleExtra("lng", 0);

       LatLng center = new LatLng(latitude, longitude);
       // Without the permission, the camera is not moved and no destination marker is added in
       // this call, so destinationMarker remains null.
       if (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION)
               != PackageManager.PERMISSION_GRANTED) {
           ActivityCompat.requestPermissions( this,
                   new String[] {  Manifest.permission.ACCESS_FINE_LOCATION  },
                   PERMISSION_REQUEST_LOCATION
           );
       } else {
           this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
           initMap(googleMap);
           // This marker's position is the destination that Request and showRoute use.
           destinationMarker = googleMap.addMarker(new MarkerOptions().position(center));
           // The device's fixes reach onLocationChanged, the device end of both routes.
           ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && googleMap != null) {
            onMapReady(googleMap);
        }
    }

    /**
     * Looks up name, phone and address for one place ID and adds a marker at the given latLng,
     * which comes from the nearby search rather than from the place details. Places is initialised
     * only when the SDK reports it is not yet initialised, and a new client is created on every
     * call.
     */
    private void fetchPlaceDetails(LatLng latLng, String placeId) {
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), BaseUtils.getEncodedConfigValue());
        }
        // Specify the fields to return.
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.PHONE_NUMBER, Place.Field.ADDRESS);

        // Construct a request object, passing the place ID and fields array.
        final FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, placeFields);

        // Create a PlacesClient instance.
        PlacesClient placesClient = Places.createClient(this);
        final int generation = nearbyGeneration;


        // The callbacks run once the fetch completes, so markers for different places can appear
        // in any order; a failure adds no marker for that place.
        placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
            if (generation == nearbyGeneration)
                addPlaceMarker(latLng, response);
        }).addOnFailureListener((exception) -> {
            logPlaceNotFound(exception);
        });
    }

    //--------------------------
    // MapsActivity Custom start
    //--------------------------


    private void initView() {
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        View back = findViewById(R.id.backBtn);
        back.setOnClickListener(this);
        TextView head_title = (TextView)findViewById(R.id.head_title);
        head_title.setText("");
        TextView publish_btn = (TextView)findViewById(R.id.publish_btn);
        // The button shows this label, and its click calls Request.
        publish_btn.setText("导航");
        View publish_btn_layout = findViewById(R.id.publish_btn);
        publish_btn_layout.setOnClickListener(this);
        // 地图界面
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Registers this activity as the callback, so onMapReady runs later once the map is
        // available.
        mapFragment.getMapAsync(this);
        navLayout = (LinearLayout)findViewById(R.id.lin_nav);
        facilitiesLayout = (LinearLayout)findViewById(R.id.lin_facilities);
        myLocationLayout = (RelativeLayout)findViewById(R.id.rl_mylocation);
        myLocationLayout.setOnClickListener(this);

        // 进度条
        progressBar = (ProgressBar)findViewById(R.id.progressbar);

        // Must run after facilitiesLayout is looked up, because initFacilities adds the category
        // tabs into it.
        initFacilities();
    }

    /**
     * Reverse-geocodes one position and joins every address line of the first match with newlines;
     * for example, lines A and B give "A\nB". Returns the empty string when there is no match or
     * the geocoder throws IOException. The geocoder call blocks the calling thread.
     */
    private String getAddress(LatLng position) {
        // 根据经纬度获取real address
        String add = "";
        Geocoder geoCoder = new Geocoder(this);
        try {
            List<Address> addresses = geoCoder.getFromLocation(position.latitude, position.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    add += i==0?address.getAddressLine(i):("\n" + address.getAddressLine(i));
                }
            }
        } catch (IOException e) {
            DebugLog.logMessage(TAG, "error getAddress");
        }
        return add;
    }

    /**
     * Initialises the Maps SDK for this context; any exception is logged and otherwise ignored, so
     * the caller continues either way.
     */
    private void initMap(GoogleMap googleMap) {
        if(googleMap == null)
            return;

        try {
            MapsInitializer.initialize(this);
        } catch (Exception e){
            DebugLog.logWarning(TAG, "configureMap e", e.getMessage());
        }
    }

    // Drawing the polyline of the last route in the Google Map
    private void drawPolylines(List<List<HashMap<String, String>>> routes){
        if (routes == null)
            return;
        PolylineOptions lineOptions = null;
        // Traversing through all the routes
        for(int i=0;i<routes.size();i++) {
            // Fetching i-th route
            List<HashMap<String, String>> path = routes.get(i);
            List<LatLng> points = new ArrayList<LatLng>();
            // Creating polyline options
            lineOptions = new PolylineOptions();
            // Fetching all the points in i-th route
            for(int j=0;j<path.size();j++){
                HashMap<String,String> point = path.get(j);
                // A missing or non-numeric value throws here, and the exception propagates to the
                // caller.
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }
            // Adding all the points in the route to LineOptions
            lineOptions.addAll(points);
            // Width is 12 pixels, and geodesic makes each segment follow the earth's curvature.
            lineOptions.width(12);
            lineOptions.color(Color.GREEN);
            lineOptions.geodesic(true);
        }
        // Drawing polyline in the Google Map
        if(googleMap != null)
            googleMap.addPolyline(lineOptions);
    }

    /**
     * Builds the Directions web service URL from start, end and mode; for example, start (1.5,
     * 2.5), end (3.0, 4.0) and driving give "origin=1.5,2.5&destination=3.0,4.0&mode=driving". It
     * then hands the URL to fetchDirections.
     */
    private void requestDirections(final LatLng start, final LatLng end, final String mode) {
        // Origin of route
        String str_origin = "origin=" + start.latitude + "," + start.longitude;
        // Destination of route
        String str_dest = "destination=" + end.latitude + "," + end.longitude;
        // Building the parameters to the web service
        String str_mode = "mode=" + mode;
        String parameters = str_origin + "&" + str_dest + "&" + str_mode;
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;
        // Writes the full request URL to standard output.
        System.out.println("getDerectionsURL--->: "+url);

        // request the route
        fetchDirections(url, mode);
    }

    /**
     * Clears every overlay on the map, including nearby markers and the location marker referenced
     * from markersByName. It then adds a red marker at the destination, a blue one at the last
     * device fix, and the polyline of res.
     */
    private void showRoute(Marker destMarker, DirectionsParser res){
        if (googleMap != null)
        googleMap.clear();
        // Position of the marker
        LatLng position = new LatLng(destMarker.getPosition().latitude, destMarker.getPosition().longitude );

        // Creating a marker
        MarkerOptions markerOptions = new MarkerOptions();
        // Setting the position for the marker
        markerOptions.position(position);
        //customization, to make different icon
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_RED));
        if (googleMap !=null)
            googleMap.addMarker(markerOptions);

        LatLng currentPoint = null;
        // currentPoint stays null when no location update has arrived yet.
        if (currentLocation != null) {
            currentPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        }

        // Creating a marker
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_BLUE));
        if (googleMap !=null)
            googleMap.addMarker(markerOptions.position(currentPoint));
        // Draws the points of res in green over the two markers just added.
        drawPolylines(res.getRoutes());
    }

    /**
     * Builds a Places nearby-search URL from the centre, type, key and radius; for centre (1.5,
     * 2.5) and type "bank", the query begins "location=1.5,2.5&types=bank" and ends with
     * "radius=1000".
     */
    private String buildNearbyUrl(LatLng center, String type) {
        // Center of the search
        String str_location = "location=" + center.latitude + "," + center.longitude;
        // Place type to search for
        String str_type = "types=" + type;
        String str_key = "key=" + BaseUtils.getEncodedConfigValue();
        String str_radius = "radius=" + searchRadius;// set the search radius around destination
        // Building the parameters to the web service
        String parameters = str_location + "&" + str_type + "&" + str_key + "&" + str_radius;
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" + parameters;
        return url;
    }

    /**
     * Registers seven categories in a fixed order, then creates one tab per category in that same
     * order, so list index and child index stay aligned.
     */
    private void initFacilities() {
        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "火车";
            facility.iconActive = R.drawable.map_train_h;
            facility.iconNormal = R.drawable.map_train;
            facility.iconPressed = R.drawable.map_train_p;
            facility.queryType = "train_station";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "公交";
            facility.iconActive = R.drawable.map_bus_h;
            facility.iconNormal = R.drawable.map_bus;
            facility.iconPressed = R.drawable.map_bus_p;
            facility.queryType = "bus_station";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "教育";
            facility.iconActive = R.drawable.map_school_h;
            facility.iconNormal = R.drawable.map_school;
            facility.iconPressed = R.drawable.map_school_p;
            facility.queryType = "school";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "医院";
            facility.iconActive = R.drawable.map_hospital_h;
            facility.iconNormal = R.drawable.map_hospital;
            facility.iconPressed = R.drawable.map_hospital_p;
            facility.queryType = "hospital";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "购物";
            facility.iconActive = R.drawable.map_shop_h;
            facility.iconNormal = R.drawable.map_shop;
            facility.iconPressed = R.drawable.map_shop_p;
            facility.queryType = "shopping_mall";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "银行";
            facility.iconActive = R.drawable.map_bank_h;
            facility.iconNormal = R.drawable.map_bank;
            facility.iconPressed = R.drawable.map_bank_p;
            facility.queryType = "bank";
            facilities.add(facility);
        }

        {
            FacilityCategory facility = new FacilityCategory();
            facility.label = "美食";
            facility.iconActive = R.drawable.map_food_h;
            facility.iconNormal = R.drawable.map_food;
            facility.iconPressed = R.drawable.map_food_p;
            facility.queryType = "restaurant";
            facilities.add(facility);
        }

        for (int i = 0; i < facilities.size(); i++) {
            TextView category = new TextView(this);
            // A width of 0 with weight 1 makes the tabs share the row equally.
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // dpToPx converts 3dp into the pixel margin used above and below each tab.
            textParam.topMargin = BaseUtils.dpToPx(this, 3); // 3dp to pixels
            textParam.bottomMargin = BaseUtils.dpToPx(this, 3);

            category.setText(facilities.get(i).label);
            setTopDrawable(category, facilities.get(i).iconNormal);
            category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            category.setLayoutParams(textParam);
            category.setGravity(Gravity.CENTER);
            category.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text));
            facilitiesLayout.addView(category);
            // Each listener captures its own index i, which later selects the category's icons and
            // query type.
            category.setOnClickListener(new CategoryClickListener(i));
        }
    }

    /**
     * iconNormal is the unselected tab icon, iconActive the selected tab icon, and iconPressed the
     * icon for that category's place markers on the map. queryType is the place type sent to the
     * nearby search.
     */
    class FacilityCategory implements Serializable {
        public String label = "";
        public int iconActive = 0;
        public int iconNormal = 0;
        public int iconPressed = 0;
        public String queryType = "";
    }

    /**
     * Selects one category: it resets every tab to the normal look, cancels unfinished nearby
     * calls, highlights the clicked tab and starts a nearby search around the destination.
     */
    private class CategoryClickListener implements View.OnClickListener {
        private int position = 0;

        public CategoryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 取消定位
            followLocation = false;

            TextView tv = (TextView) v;
            // Assumes facilitiesLayout holds exactly one TextView per facility, in list order.
            for (int i = 0; i < facilitiesLayout.getChildCount(); i++) {
                TextView textView = (TextView)facilitiesLayout.getChildAt(i);
                setTopDrawable(textView, facilities.get(i).iconNormal);

                textView.setTextColor(ContextCompat.getColor(HouseRentMapsActivity.this, R.color.bottom_tab_text));
            }

            // 取消之前请求
            for (int i = 0; i < pendingRequests.size(); i++) {
                // Calls for which isExecuted() returns true are cancelled, and the list is cleared either
                // way, so it only ever tracks calls from the current category.
                if (pendingRequests.get(i).isExecuted())
                    pendingRequests.get(i).cancel();
            }
            pendingRequests.clear();
            nearbyGeneration++;
            // Set before the request so that addPlaceMarker, running later, uses this category's
            // pressed icon for every result.
            markerIconRes = facilities.get(position).iconPressed;
            tv.setTextColor(ContextCompat.getColor(HouseRentMapsActivity.this, MainActivity.colorPrimary));
            setTopDrawable(tv, facilities.get(position).iconActive);
            // 请求
            LatLng dest = new LatLng(latitude, longitude);
            fetchNearby(buildNearbyUrl(dest, facilities.get(position).queryType));
        }
    }

    /**
     * setCompoundDrawables does not size the drawable itself, so bounds are set first from its
     * minimum width and height; without them the icon would not be drawn at a usable size.
     */
    private void setTopDrawable(TextView tv, int iconRes) {
        Drawable top = ContextCompat.getDrawable(this, iconRes);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        tv.setCompoundDrawables(null, top, null, null);
    }


    /**
     * Adds one marker at latLng, titled with the place name; the snippet is the address followed
     * directly by the phone number with no separator.
     */
    private void addPlaceMarker(LatLng latLng, FetchPlaceResponse response) {
        Place place = response.getPlace();
        MarkerOptions markerOptions = new MarkerOptions();
        // A non-zero value is the current category's pressed icon; zero falls back to the red
        // default pin.
        if (markerIconRes != 0)//set other marker icon, rather than default one
            markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIconRes));
        else
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_RED));
        String snippet = place.getPhoneNumber() != null ? place.getPhoneNumber() : "";
        if (googleMap != null) {
            googleMap.addMarker(markerOptions.title(place.getName()).snippet(place.getAddress() + snippet).position(latLng));
        }
    }

    /**
     * Receives the place-details failure; no marker is added for that place.
     */
    private static void logPlaceNotFound(Exception exception) {
        if (exception instanceof ApiException) {
            final ApiException apiException = (ApiException) exception;
            apiException.getStatusCode();
        }
    }

    /**
     * Issues a GET for one directions URL. On success, the JSON is parsed into a DirectionsParser
     * whose summary is overwritten with the mode, so handleMessage can tell driving from walking.
     * The result goes straight to handleMessage on the thread that runs this callback. A parse
     * failure or an error response discards the whole pair and hides the progress bar, so
     * directions can be requested again.
     */
    private void fetchDirections(String url, final String mode) {
        final int generation = routeGeneration;
        NetworkRequest networkRequest = new NetworkRequest(this,
                NetworkRequest.HttpMethod.GET,
                url);
        networkRequest.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String responseBody) {
                if (generation != routeGeneration) return;
                try {
                    DebugLog.logWarning(TAG, "获取地图信息数据", new JSONObject(responseBody).toString());
                    JSONObject json = new JSONObject(responseBody);
                    DirectionsParser parser = new DirectionsParser();
                    DirectionsParser routermodeDisplayResult = parser.parse(json);
                    // Tags the result with "driving" or "walking"; the tab label and tab order
                    // depend on this value.
                    routermodeDisplayResult.setSummary(mode);
                    Message msg = new Message();
                    msg.what = MSG_ROUTE_RESULT;
                    msg.obj = routermodeDisplayResult;
                    handleMessage(msg);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "获取店铺列表失败 e", e.getMessage());
                    onRouteFailed(generation);
                }
            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onError() {
                onRouteFailed(generation);
            }
        });
        // get starts the request; the result arrives later through the callback above.
        networkRequest.get(null);
    }

    private void onRouteFailed(int generation) {
        if (generation != routeGeneration) return;
        routeGeneration++;
        pending = false;
        routes.clear();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Issues a GET for a nearby-search URL and hands the parsed place list to handleMessage as
     * MSG_NEARBY_RESULT; parse failures are logged and drop the result.
     */
    private void fetchNearby(String url) {
        NetworkRequest networkRequest = new NetworkRequest(this,
                NetworkRequest.HttpMethod.GET,
                url);
        networkRequest.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    DirectionsParser parser = new DirectionsParser();
                    List<DirectionsParser.Place2> places = parser.parsePlaces(json);
                    Message msg = new Message();
                    msg.what = MSG_NEARBY_RESULT;
                    msg.obj = places;
                    handleMessage(msg);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "获取附近地点 e", e.getMessage());
                }

            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onError() {

            }
        });
        networkRequest.get(null);
        // Recorded after get so the next category click can cancel this call if it is still open.
        pendingRequests.add(networkRequest.call);
    }


    /**
     * Called directly by the network callbacks; route results accumulate in routes until both
     * modes are in, while a nearby result replaces the map contents.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ROUTE_RESULT: {
                DirectionsParser finalRoutermodeDisplayResult = (DirectionsParser) msg.obj;
                routes.add(finalRoutermodeDisplayResult);
                // Tabs are built once, when the second result arrives; Request refuses to send new
                // requests while routes is non-empty, so no third result is expected.
                if (routes.size() == 2) {
                    progressBar.setVisibility(View.GONE);

                    // The two requests can finish in either order, so driving is moved to index 0:
                    // [walking, driving] becomes [driving, walking, driving] after add, then
                    // [driving, walking] after removing the last entry.
                    if (!routes.get(0).getSummary().equals(MODE_DRIVING)) {
                        routes.add(0, routes.get(1));
                        routes.remove(routes.size()-1);
                    }

                    for(int i=0; i<routes.size(); i++) {
                        DirectionsParser item = routes.get(i);
                        View view = getLayoutInflater()
                                .inflate(R.layout.activity_house_rent_maps_nav_layout, null);
                        // The view id equals the route index (0 or 1), which the click listener
                        // below uses to look up its route.
                        view.setId(i);
                        TextView tvMode = view.findViewById(R.id.tv_mode);//model
                        TextView tvTime = view.findViewById(R.id.tv_duration);//TIME
                        TextView tvDistance = view.findViewById(R.id.tv_distance);//DISTANCE

                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f);
                        layoutParam.leftMargin = BaseUtils.dpToPx(this, 5);
                        layoutParam.rightMargin = BaseUtils.dpToPx(this, 5);
                        navLayout.addView(view, layoutParam);
                        tvTime.setText(item.getDuration());
                        // Spaces are stripped from the distance text, so "1.2 km" shows as
                        // "1.2km".
                        tvDistance.setText(item.getDistance().replaceAll(" ", ""));
                        // Marking driving as ready makes refreshRouteTabs draw it first.
                        if (item.getSummary().equals(MODE_DRIVING)) {
                            tvMode.setText("驾车");
                            //default display route
                            item.setReady(true);
                        }
                        else
                            tvMode.setText("步行");

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Leaves exactly one ready route, the clicked one, before
                                // restyling the tabs and redrawing.
                                for (int i=0; i<routes.size(); i++) routes.get(i).setReady(false);
                                routes.get(v.getId()).setReady(true);
                                refreshRouteTabs();
                            }
                        });
                    }
                    refreshRouteTabs();
                }
            }
                break;
            case MSG_NEARBY_RESULT: {
                List<DirectionsParser.Place2> places = new ArrayList<DirectionsParser.Place2>();
                // Copies the received list so later changes to msg.obj do not affect the loop
                // below.
                places.addAll((List<DirectionsParser.Place2>) msg.obj);
                // Clearing removes the previous category's markers and any drawn route before the
                // destination marker is added back.
                if (googleMap != null)
                    googleMap.clear();
                // Position of the marker
                LatLng position = new LatLng(latitude, longitude);
                // Creating a marker
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(position);
                //customization, to make different icon
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                            BitmapDescriptorFactory.HUE_RED));
                // The destination marker's title is the reverse-geocoded address, which is empty
                // when the geocoder finds nothing.
                markerOptions.title(getAddress(position));
                if (googleMap != null)
                    googleMap.addMarker(markerOptions);
                // Sends one place-details request per nearby result; each marker appears when its
                // own response arrives.
                for (int i = 0; i < places.size(); i++) {
                    fetchPlaceDetails(places.get(i).location, places.get(i).placeId);
                }
            }
            break;

        }
    }

    /**
     * Restyles each route tab by its ready flag and redraws the map for the ready route through
     * showRoute. It relies on navLayout child i belonging to routes entry i, and it turns
     * followLocation back on.
     */
    private void refreshRouteTabs() {
        followLocation = true;

        for (int i = 0; i < routes.size(); i++) {
            DirectionsParser item = routes.get(i);
            View view= navLayout.getChildAt(i);

            LinearLayout linOrigin = view.findViewById(R.id.lin_nav_bootom);
            TextView tvMode = view.findViewById(R.id.tv_mode);//model
            TextView tvTime = view.findViewById(R.id.tv_duration);//TIME
            TextView tvDistance = view.findViewById(R.id.tv_distance);//DISTANCE

            if (item.isReady()) {
                tvMode.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_google_corner_top_selected));
                linOrigin.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_google_corner_bottom_selected));
                tvMode.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvTime.setTextColor(ContextCompat.getColor(this, R.color.sydney_color_new));
                tvDistance.setTextColor(ContextCompat.getColor(this, R.color.sydney_color_new));
                showRoute(destinationMarker, item);
            }
            else {
                tvMode.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_google_corner_top));
                linOrigin.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_google_corner_bottom));
                // Applied after the drawable, so the unselected mode label shows this flat colour
                // in place of the drawable set just above.
                tvMode.setBackgroundColor(Color.parseColor("#DFDFDF"));
                tvMode.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
                tvTime.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
                tvDistance.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
            }
        }
    }

    /**
     * Starts the driving and walking directions requests between the destination marker and the
     * device location.
     */
    private void Request() {
        // A non-empty routes list or a pending pair means both requests were already sent or have
        // finished, so directions are requested again only after a failure.
        if (!routes.isEmpty() || destinationMarker==null || pending) return;

        if (routes.size() == 2) return;

        routes.clear();
        LatLng end = new LatLng(destinationMarker.getPosition().latitude,destinationMarker.getPosition().longitude);
        LatLng start = null;
        // Without a device fix nothing is sent and the progress bar stays hidden; handleMessage
        // hides it again once both results arrive.
        if (currentLocation != null) {
            start = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            pending = true;
            requestDirections(start, end, MODE_DRIVING);
            requestDirections(start, end, MODE_WALKING);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the device-location marker with a new blue one titled with the reverse-geocoded
     * address, so each accepted location update makes a blocking geocoder call.
     */
    protected void updateCurrentMarker(LatLng myLatLng)
    {
        if(markersByName.get("curLocation") != null)
        {
            markersByName.get("curLocation").remove();
            markersByName.remove("curLocation");
        }
       //set marker for the current location, display default icon
        MarkerOptions markerOptions = new MarkerOptions().position(myLatLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_BLUE));
       markerOptions.title(getAddress(myLatLng));
        // When the map is not ready, the old marker is still removed but no new entry is stored.
        if (googleMap!=null)
            markersByName.put("curLocation", googleMap.addMarker(markerOptions));
    }
}
