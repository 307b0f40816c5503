/*
 * Connects a Google Play services API client to the fused location provider and forwards fixes to
 * one LocationCallback. start stores the callback and either subscribes at once or
 * connects, after which handleConnected reports the last known fix and subscribes. Each fix goes
 * out as onLatLngChanged followed by onLocationResult. A failed or suspended connection reports
 * (0, 0) with a null location. stop disconnects and drops the callback, so start must run again
 * before anything is delivered.
 */
package au.com.valtevio.today.utils;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.valtevio.today.MediaTodayApp;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class LocationTracker {
    /** Receives each position the tracker reports, and the location it came from. */
    public interface LocationCallback {
        void onLatLngChanged(LatLng latLng);

        void onLocationResult(Location location, boolean fresh);
    }


    private GoogleApiClient apiClient;

    private LocationRequest locationRequest;

    /**
     * Set by start and cleared by stop; every listener checks it for null, so events arriving
     * after stop are dropped.
     */
    private LocationCallback callback;

    /**
     * Shows a toast only when Play services are missing, but reports every failure code to the
     * callback the same way.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
        {
            if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING) {

                Toast.makeText(MediaTodayApp.getAppContext(), "Google play service missing", Toast.LENGTH_LONG).show();

            }

            if(callback!=null){
                callback.onLatLngChanged(new LatLng(0, 0));
                callback.onLocationResult(null, true);
            }
        }
    };

    private LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location) {

            // Live updates pass true as the second argument, while the cached fix in
            // handleConnected passes false.
            if(callback!=null){
                callback.onLatLngChanged(new LatLng(location.getLatitude(), location.getLongitude()));
                callback.onLocationResult(location, true);
            }

        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(@Nullable Bundle bundle)
        {
            handleConnected();
        }


        @Override
        public void onConnectionSuspended(int cause) {

            // A suspension is reported exactly like a failed connection.
            if(callback!=null){
                callback.onLatLngChanged(new LatLng(0, 0));
                callback.onLocationResult(null, true);
            }


        }
    };

    protected LocationTracker()
    {
        buildApiClient();
        createLocationRequest();
    }

    private void createLocationRequest()
    {
        this.locationRequest = LocationRequest.create();
        // Asks for an update every 2000 ms at high accuracy and accepts them as often as every
        // 1000 ms.
        this.locationRequest.setInterval(2000);
        this.locationRequest.setFastestInterval(1000);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildApiClient() {
        this.apiClient = new GoogleApiClient.Builder(MediaTodayApp.getAppContext())
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(LocationServices.API)
                .build();
    }

    @SuppressLint("MissingPermission")
    private void handleConnected()
    {

        // The fused API calls below need a connected client, so nothing happens otherwise.
        if (!this.apiClient.isConnected())
        {
            return;
        }

        FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;

        Location lastLocation = fusedLocationProviderApi.getLastLocation(this.apiClient);
        // The last known fix can be null; it is then skipped and only live updates arrive.
        if (lastLocation != null) {


            if(callback!=null){
                callback.onLatLngChanged(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                callback.onLocationResult(lastLocation, false);
            }
        }

        fusedLocationProviderApi.requestLocationUpdates(this.apiClient, this.locationRequest, this.locationListener);
    }

    public boolean isConnected()
    {
        return this.apiClient != null && this.apiClient.isConnected();
    }

    @SuppressLint("MissingPermission")
    public void start(LocationCallback callback)
    {
        this.callback = callback;
        // There are three cases. An already connected client subscribes directly. An idle client
        // connects and subscribes later in handleConnected. A connection already in progress just
        // waits, and onConnected will reach the new callback.
        if (this.apiClient.isConnected())
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this.locationListener);
        }
        else if (!this.apiClient.isConnecting())
        {
            this.apiClient.connect();
        }
    }

    @SuppressLint("MissingPermission")
    public void resume()
    {
        // Re-subscribes only while the client is still connected, for example after
        // stopLocationUpdates; before the first connection it does nothing.
        if (this.apiClient == null || this.locationRequest == null || this.locationListener == null || !this.apiClient.isConnected())
        {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this.locationListener);
    }

    public void stop()
    {
        // Unlike stopLocationUpdates, this ends the connection, so the next start must connect
        // again and goes through handleConnected.
        if (this.apiClient.isConnected() || this.apiClient.isConnecting())
        {
            this.apiClient.disconnect();
        }

        this.callback = null;
    }

    public void stopLocationUpdates()
    {
        // Keeps the connection open, so resume can subscribe again without reconnecting.
        if (this.apiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this.locationListener);
        }
    }
}
