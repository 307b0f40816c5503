// Stand-in for the Places SDK: a query for place predictions (not the real library).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

/**
 * Holds the text, area, type filter and session token of a prediction query, filled in by its
 * Builder. build() returns that same object, so setter calls made later change requests already
 * built, unlike the Places SDK, whose build() gives a separate request.
 */
public final class FindAutocompletePredictionsRequest {

    private String query;
    private RectangularBounds locationRestriction;
    private TypeFilter typeFilter;
    private AutocompleteSessionToken sessionToken;

    public String getQuery() {
        return query;
    }

    public RectangularBounds getLocationRestriction() {
        return locationRestriction;
    }

    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        public Builder setQuery(String query) {
            request.query = query;
            return this;
        }

        public Builder setLocationRestriction(RectangularBounds bounds) {
            request.locationRestriction = bounds;
            return this;
        }

        public Builder setTypeFilter(TypeFilter filter) {
            request.typeFilter = filter;
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            request.sessionToken = token;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return request;
        }
    }
}
