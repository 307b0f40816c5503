// Stand-in for the MSA OAID SDK: receives the IdSupplier once the SDK has asked the device (not the
// real library).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
