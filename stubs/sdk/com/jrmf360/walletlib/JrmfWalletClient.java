/*
 * Stand-in for the jrmf360 wallet SDK (com.jrmf360.walletlib.JrmfWalletClient), a payment service:
 * there is no wallet, so opening it tells the user payment is unavailable.
 */
package com.jrmf360.walletlib;

import android.app.Activity;
import android.widget.Toast;

public class JrmfWalletClient {
    public static void intentWallet(Activity activity, String userId, String token, String userName, String userIcon) {
        if (activity != null) Toast.makeText(activity, "payment unavailable", Toast.LENGTH_SHORT).show();
    }
}
