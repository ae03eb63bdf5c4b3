package ru.zenrenix.taxophone.view.view.main_menu;

/** Detail info of a group. The menu listens to it, but no event of it is known. */
public class GroupDetailInfoView {
    public interface Listener {
    }
}
