/*
 * Declares whether an implementer uses a light status bar, and its colour.
 */
package org.apache.cordova;

public interface CMPStatusBarInterface {
    boolean isUseStatusBarLight();
    int getStatusBarColor();
}
