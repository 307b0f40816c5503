// Stand-in for the Places SDK: one place and the fields a fetch may ask for (not the real library).
package com.google.android.libraries.places.api.model;

public abstract class Place {

    public enum Field {
        ID, NAME, ADDRESS, PHONE_NUMBER
    }

    public abstract String getName();

    public abstract String getAddress();

    public abstract String getPhoneNumber();
}
