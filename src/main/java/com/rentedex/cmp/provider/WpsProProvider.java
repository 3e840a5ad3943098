/*
 * Plain FileProvider under its own class name, adding no behaviour.
 */
package com.rentedex.cmp.provider;

import android.support.v4.content.FileProvider;

public class WpsProProvider extends FileProvider {
}
