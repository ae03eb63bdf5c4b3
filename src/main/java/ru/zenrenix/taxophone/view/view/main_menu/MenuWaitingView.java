package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.widget.ProgressBar;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Waiting view of the menu: a spinner; a tap hides it and tells the listener. */
public class MenuWaitingView extends BaseFormView {

    private Listener listener;

    public MenuWaitingView(Context context) {
        super(context);
        ProgressBar spinner = new ProgressBar(context);
        addView(spinner);
        setOnClickListener(v -> {
            spinner.setVisibility(GONE);
            if (listener != null) {
                listener.hideSpinner();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void hideSpinner();
    }
}
