/*
 * Declares what every login tab must offer: account, password and code access, a validity callback
 * through InputRightListener, text color, enabling, language refresh and focus handling.
 */
package com.rentedex.cmp.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public abstract class LoginTabFragment extends Fragment {
    public static final int DEFAULT_LOGIN_TEXT_COLOR = 0xff333333;

    public interface InputRightListener {
        void isInputRight(boolean isRight);
    }

    public abstract String getPassword();

    public abstract String getAccount();

    /**
     * Returns null unless a subclass overrides it; both tabs here return the trimmed field text
     * instead.
     */
    public String getVerify() {
        return null;
    }

    public abstract void setAccountPassword(String account, String password);

    public abstract void setTextStyle(String textcolor);

    public abstract ImageView getVerifyView();

    public abstract void setVerifyVisible(boolean visible);

    public abstract boolean getVerifyVisible();

    public abstract boolean isInputRight();

    public abstract void setEnabled(boolean enabled);

    public abstract void refreshLanguage(Context context);

    public abstract void setOnInputRightListener(InputRightListener inputRightListener);

    public abstract void notifyTabChanged();

    public abstract void dealguangbiao();
}
