// Stand-in for the MSA OAID SDK: the identifiers a device offers (not the real library).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
