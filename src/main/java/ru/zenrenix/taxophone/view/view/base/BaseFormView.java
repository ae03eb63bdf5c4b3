package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * Base of the app's form views: a container for an inflated form with keyboard handling shared by
 * its fields.
 */
public class BaseFormView extends FrameLayout {

    public BaseFormView(Context context) {
        super(context);
    }

    /** Shows the current state again; forms with state to show override it. */
    public void refreshView() {
    }

    /** Called when the form is reset; forms that keep input override it. */
    public void onReset() {
    }

    /** Whether the form may close or go on with its work: only while it is the one on screen. */
    public boolean onCloseRequested() {
        return isShown();
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A cleared field keeps the focus and gets the keyboard back for new input. */
    public void onFieldCleared(View field) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The editor's Done action ends input: the keyboard goes away. */
    public void onEditorDone(View field) {
        hideKeyboard(field);
    }

    /** For forms placed in a layout file. */
    public BaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the form out again for its current state; forms whose parts depend on state override it. */
    public void updateLayout() {
        requestLayout();
    }
}
