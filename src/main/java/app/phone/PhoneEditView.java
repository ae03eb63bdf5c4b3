/*
 * Declares the phone number editing widget: showPhoneInput fills the field from a set number, an
 * initial number and a country, sends edits as a String to editListener and sends button presses
 * to buttonListener. The other methods adjust the button handler, the delete button, the helper
 * text and the hint.
 */
package app.phone;

import android.view.View;

import callback.Callback;
import callback.ValueCallback;

import kotlin.Unit;

import mvp.TopBarState;

import ru.zenrenix.taxophone.view.view.main_menu.TopBarView;

public interface PhoneEditView {
    void showPhoneInput(String setPhoneNumber, String initialPhoneNumber, String country, ValueCallback<? super String, Unit> editListener, Callback<Unit> buttonListener);
    void setTopBar(TopBarView view, TopBarState state);
    View getEditView();
    void setButtonClickHandler(Callback<Unit> callback);
    void setDeleteButtonState(boolean visible);
    void setHelperText(String text);
    void setPhoneHint(String hint);
}
