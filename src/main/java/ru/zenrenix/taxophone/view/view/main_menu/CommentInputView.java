package ru.zenrenix.taxophone.view.view.main_menu;

/** Comment input view; the menu registers as its listener only. */
public class CommentInputView {

    /** MainMenuView implements it but defines no method for it, so it declares none. */
    public interface CommentInputListener {
    }
}
