// Stand-in for the Places SDK: the kinds of place a query may return (not the real library).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
