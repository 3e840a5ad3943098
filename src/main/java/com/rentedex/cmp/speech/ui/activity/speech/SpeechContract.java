/*
 * Declares the two sides of the voice assistant screen as a pair. View is what the presenter may
 * call on the screen, and Presenter is what the screen forwards user actions and recognition
 * results to. setPresenter links the two sides, and the View also hands out its activity and its
 * controller.
 */
package com.rentedex.cmp.speech.ui.activity.speech;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.EditText;

import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.myinterface.SpeechListener;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;

import java.util.List;

/**
 * The voice assistant screen and its presenter: the screen shows the dialogue and the input, the
 * presenter handles wake-up, access token, recognition results and what the user types or picks.
 */
public interface SpeechContract {

    interface View {
        void setPresenter(Presenter presenter);

        Activity getActivity();

        BaseController getContorller();

        void startAnimation();

        void refreshContent(BaseViewModel model);

        void setNodeType(String nodeType);

        /**
         * Each argument is an Android visibility value for one part of the person search.
         */
        void setSearchPeopleVisible(int layoutVisible, int rvVisible, int tipVisible);

        List<CMPOfflineContactMember> getSearchEditAdapterList();

        void switchEdit(boolean isOpen);

        void hideKeyBord(android.view.View view);

        void setFrequentLayout(int visibility);
    }

    interface Presenter {
        void initAccessToken();

        /**
         * Unlike the overload with no arguments, this overload is given the API key and the secret
         * key to use.
         */
        void initAccessToken(String unitAPIKey, String unitSecretKey);

        void stopWakeUp();

        void startWakeUP();

        void stopActivityWakeUp();

        void startWeakServices();

        void toSelectPerson(SparseArray<CMPOfflineContactMember> selectMembers);

        void setSpeechListener();

        void setSelect();

        void setNodeType(String type);

        void onNewIntent(Intent intent);

        void submitInputData(EditText editText, boolean sendToUNIT);

        void submitFrequentUser(SparseArray<CMPOfflineContactMember> sparseArray);

        void setHasInputNext(boolean b);

        /**
         * Both methods take the SpeechListener together with the result text; handColContentEnd
         * also takes the node type.
         */
        void handColContentEnd(SpeechListener listener, String result, String nodeType);

        void handleContent(SpeechListener listener, String result);

        void optionSelect(String s);
    }
}
