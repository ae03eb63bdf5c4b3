/*
 * Declares a web-app screen view built on BaseView with ProgressActionView: it loads URLs and
 * reports page load, finish and error through a NavigationListener. It exposes the current link
 * source and whether app and web modes are enabled, and it can open another screen or end the
 * flow.
 */
package app.webapp;

import links.LinkSource;

import mvp.BaseView;
import mvp.TopBarState;

import ru.zenrenix.taxophone.view.view.main_menu.TopBarView;

public interface WebAppView extends BaseView<ProgressActionView> {
    void setTopBar(TopBarView view, TopBarState state);
    void showContent();
    void loadUrl(String url);
    void openScreen(androidx.appcompat.app.AppCompatActivity fragment, Class<Object> targetFragment);
    void setLinkType(NavigationListener listener);
    void finishFlow();
    LinkSource.Link getLinkSource();
    boolean isAppEnabled();
    boolean isWebEnabled();

    enum LinkType {
        TYPE_WEB,
        TYPE_APP,
        NONE
    }

    interface NavigationListener {
        void onPageLoaded();
        void onFinish();
        void onError();
    }
}
