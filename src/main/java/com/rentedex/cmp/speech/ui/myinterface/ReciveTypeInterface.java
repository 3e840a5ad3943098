/*
 * Declares what a receiver of parsed replies must handle: refreshing with one view model or a
 * list, loading a NetAction, finishing, showing a permission dialog, hiding the keyboard,
 * resetting the empty layout and setting an open flag.
 */
package com.rentedex.cmp.speech.ui.myinterface;

import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;

import java.util.ArrayList;

public interface ReciveTypeInterface   {


    void getMesToRefresh(BaseViewModel baseViewModel);

    /**
     * List overload of the single-model refresh above, for replies that carry several view models
     * at once.
     */
    void getMesToRefresh(ArrayList<BaseViewModel> baseViewModels);

    void loadUrl(ReciveFormController.NetAction content);

    void finishActivity();

    void showNoPermissionDialog(String title);

    void hideKeyBoard();

    void resetEmptyLayout();

    void setIsOpen(boolean isOpen);
}
