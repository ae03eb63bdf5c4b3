package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Comment input view; the menu registers as its listener only. */
public class CommentInputView extends BaseFormView {

    public CommentInputView(Context context) {
        super(context);
    }

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface CommentInputListener {
    }
}
