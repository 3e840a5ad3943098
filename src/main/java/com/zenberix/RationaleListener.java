/*
 * Lets the app explain a request, then continue or stop it through Rationale.
 */
package com.zenberix;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
