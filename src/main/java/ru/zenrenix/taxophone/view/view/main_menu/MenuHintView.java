package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Hint view of the menu; a tap dismisses the hint and tells the listener. */
public class MenuHintView extends BaseFormView {

    private Listener listener;

    public MenuHintView(Context context) {
        super(context);
        setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void dismiss();
    }
}
