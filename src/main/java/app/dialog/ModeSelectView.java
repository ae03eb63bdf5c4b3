/*
 * Declares a mode-selection view built on BaseView with DialogView, which switches between loading
 * and content states and opens other screens. Through FragmentHost, it learns when its fragment is
 * ready and which FragmentManager to use.
 */
package app.dialog;

import androidx.fragment.app.FragmentManager;

import mvp.BaseView;

public interface ModeSelectView extends BaseView<DialogView> {
    void setFragmentHost(FragmentHost fragmentHost);
    void setMode(Mode mode);

    void hideLoading();
    void showLoading();
    void showContent();

    void openScreen(androidx.appcompat.app.AppCompatActivity fragment, Class<Object> targetFragment);

    enum Mode {
        AUTO,
        MANUAL,
        UNKNOWN
    }

    interface FragmentHost {
        void onFragmentReady();
        FragmentManager getFragmentManager();
    }
}
