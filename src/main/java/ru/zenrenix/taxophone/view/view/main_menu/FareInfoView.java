/*
 * Shows the order's fare in a text panel: showFareInfo formats the fare held in AppState with the
 * shared decimal format, places it in the fare string and makes the text visible.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import dimension.NumberFormats;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import state.AppState;

/** Fare of the order, shown on request. */
public class FareInfoView extends BaseFormView {

    private final TextView fareView;

    public FareInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_text_panel, this, true);
        fareView = findViewById(R.id.mv_panel_text);
    }

    public void showFareInfo() {
        // Each call reads the fare again, so calling it after the fare changes updates the shown
        // value.
        String fare = NumberFormats.getDecimalFormat().format(AppState.getInstance().getFare());
        fareView.setText(getContext().getString(R.string.mv_fare_info, fare));
        fareView.setVisibility(VISIBLE);
    }

    public interface Listener {
    }
}
