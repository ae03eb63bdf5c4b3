package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import arrivals.ArrivalsState;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import xg.PreScreenTemplate;

/**
 * Screen shown before the menu: "where to" opens the addresses (only when a destination may be
 * used), the last route's row offers it again as a template, the switch goes on to the main screen
 * and close dismisses it. Its height changes are reported so the menu can follow them.
 */
public class MenuPreScreenView extends BaseFormView {

    public enum DisplayType {
        CAN_USE_DESTINATION,
        NOT_USE_DESTINATION
    }

    private View whereView;
    private TextView templateView;
    private DisplayType displayType = DisplayType.NOT_USE_DESTINATION;
    private Listener listener;

    public MenuPreScreenView(Context context) {
        super(context);
    }

    /** Builds the screen; done once, right after creation. */
    public void setup() {
        // The host finds the screen by this id to fade it.
        setId(R.id.mv_pre_screen);
        LayoutInflater.from(getContext()).inflate(R.layout.mv_pre_screen, this, true);
        whereView = findViewById(R.id.mv_pre_screen_where);
        whereView.setOnClickListener(v -> {
            if (listener != null) {
                listener.expandAndShowAddresses();
            }
        });
        templateView = findViewById(R.id.mv_pre_screen_template);
        templateView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreScreenTemplateSelected(
                        new PreScreenTemplate(ArrivalsState.getInstance().getArrivalAddresses()), true);
            }
        });
        findViewById(R.id.mv_pre_screen_switch).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreScreenSwitch();
            }
        });
        findViewById(R.id.mv_pre_screen_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreScreenDismissed();
            }
        });
        refreshView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        refreshView();
    }

    @Override
    public void refreshView() {
        if (whereView != null) {
            whereView.setVisibility(displayType == DisplayType.CAN_USE_DESTINATION ? VISIBLE : GONE);
            List<String> stops = ArrivalsState.getInstance().getArrivalAddresses();
            templateView.setVisibility(stops.isEmpty() ? GONE : VISIBLE);
            templateView.setText(getContext().getString(R.string.mv_repeat_route, TextUtils.join(", ", stops)));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh && listener != null) {
            listener.onPreScreenHeightChanged(h);
        }
    }

    public interface Listener {
        void expandAndShowAddresses();

        void onPreScreenSwitch();

        void onPreScreenDismissed();

        void onPreScreenHeightChanged(int height);

        void onPreScreenTemplateSelected(PreScreenTemplate template, boolean useTemplate);
    }
}
