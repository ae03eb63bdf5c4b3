/*
 * Declares a view for a web action with progress feedback: it can show a confirmation with a
 * message and URL, or one action that may hide the top bar. It also shows progress and refresh
 * indicators and an ActionResult outcome, and it takes card input from an AddCardView listener.
 */
package app.webapp;

import app.card.ActionResult;
import app.card.AddCardView;

import callback.Callback;

import kotlin.Unit;

import mvp.TopBarState;

import ru.zenrenix.taxophone.view.view.main_menu.TopBarView;

public interface ProgressActionView {
    void setVisibleState(boolean visible);

    void setTopBar(TopBarView view, TopBarState state, String title);

    void setRefreshing(boolean refreshing);

    void setActionSource(AddCardView.CardInputListener source);

    void showConfirm(String message, String url, Callback<Unit> success);

    void showAction(String message, boolean hideTopBar, Callback<Unit> action);

    void showProgress();

    void hideProgress();

    void showResult(String result, ActionResult.Result type);

    void setCheckEnabled(boolean enabled);

    void setActionButtonState(boolean visibility);
}
