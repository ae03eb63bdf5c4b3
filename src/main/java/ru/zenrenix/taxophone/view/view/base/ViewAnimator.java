package ru.zenrenix.taxophone.view.view.base;

/** Owner of the listener type the main menu keeps for view animations. */
public class ViewAnimator {

    public interface AnimationListener {
    }
}
