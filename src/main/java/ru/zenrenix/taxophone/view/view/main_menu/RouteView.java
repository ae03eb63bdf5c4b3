package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;

import menu.MenuMessage;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Route of the order: each edit of the route is reported, with the route's text, and the entrance
 * button starts adding an entrance.
 */
public class RouteView extends BaseFormView {

    private final MenuMessage routeField = new MenuMessage();
    private RouteListener listener;

    public RouteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_route_view, this, true);
        EditText route = findViewById(R.id.route_field);
        route.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onRouteChanged();
                    listener.onFieldChanged(routeField, s.toString());
                }
            }
        });
        findViewById(R.id.route_entrance).setOnClickListener(v -> {
            if (listener != null) {
                listener.onEntranceAddingStarted();
            }
        });
    }

    public void setListener(RouteListener listener) {
        this.listener = listener;
    }

    public interface RouteListener {
        void onRouteChanged();

        void onEntranceAddingStarted();

        void onFieldChanged(MenuMessage field, String value);
    }
}
