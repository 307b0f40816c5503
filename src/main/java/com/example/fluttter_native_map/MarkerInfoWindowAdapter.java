/*
 * Supplies custom content for marker info windows. One view is inflated in the constructor and
 * refilled from the marker's title and snippet each time a window is shown; getInfoWindow returns
 * null, so the map draws its default frame around that content.
 */
package com.example.fluttter_native_map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final View infoView;
    private final Context context;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
        infoView = LayoutInflater.from(context).inflate(R.layout.layout_marker_info, null);
    }

    /**
     * A null title shows as empty text. The snippet is shown only when longer than 12 characters:
     * a 13-character snippet appears, while a 12-character one is blanked and set to GONE.
     */
    private void fillInfoView(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleText = view.findViewById(R.id.title);
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setText("");
        }

        String introduction = marker.getSnippet();
        TextView snippetText = view.findViewById(R.id.snippet);
        if (introduction != null && introduction.length() > 12) {
            snippetText.setText(introduction);
            snippetText.setVisibility(View.VISIBLE);
        } else {
            snippetText.setText("");
            snippetText.setVisibility(View.GONE);
        }
    }


    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The same view object is returned for every marker, refilled from whichever marker is
        // being shown.
        fillInfoView(marker, infoView);
        return infoView;
    }


}
