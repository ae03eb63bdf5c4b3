/*
 * Declares a phone-input screen view built on BaseView with PhoneEditView, which exposes its
 * presenter, a progress state and the top bar, and takes a listener for keyboard and
 * screen-closing events.
 */
package app.phone;

import android.view.View;

import mvp.BaseView;
import mvp.TopBarState;
import presenter.Presenter;

import ru.zenrenix.taxophone.view.view.main_menu.TopBarView;

public interface InputScreenView extends BaseView<PhoneEditView> {
    Presenter getPresenter();

    void showProgress();
    void setTopBar(TopBarView view, TopBarState state);
    void setKeyboardListener(KeyboardListener listener);

    /**
     * The show and hide callbacks pass the currently focused View, so the listener can act on that
     * view directly.
     */
    interface KeyboardListener {
        void onScreenClosed();
        void onShowKeyboard(View currentFocus);
        void onHideKeyboard(View currentFocus);
        void onKeyboardStateChanged(boolean visible, boolean hasFocus);
    }
}
