package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import addresses.AddressDisplayType;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

/**
 * One address row: the address field, the entrance button of the departure row, a loading
 * indicator and the divider toward the arrivals.
 */
public class AddressView extends BaseFormView {

    private final TextView addressText;
    private final TextView entranceButton;
    private final View loadingIndicator;
    private final View divider;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_address_view, this, true);
        addressText = findViewById(R.id.address_text);
        entranceButton = findViewById(R.id.address_entrance);
        loadingIndicator = findViewById(R.id.address_loading);
        divider = findViewById(R.id.address_divider);
    }

    /** The departure row asks where from and offers the entrance. */
    public void setDisplayingType(AddressDisplayType displayType) {
        final boolean departure = displayType == AddressDisplayType.DEPARTURE;
        addressText.setHint(departure ? getContext().getString(R.string.addresses_departure_hint) : null);
        entranceButton.setVisibility(departure ? View.VISIBLE : View.GONE);
    }

    public void setOnAddressClickListener(View.OnClickListener listener) {
        addressText.setOnClickListener(listener);
    }

    public void setOnEntranceClickListener(View.OnClickListener listener) {
        entranceButton.setOnClickListener(listener);
    }

    public void setLoadingIndicator(boolean loading) {
        loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public View[] getDividers() {
        return new View[]{divider};
    }

    /** The divider shows only while the arrivals are shown below. */
    /** The entrance button shows the entrance kept with the order. */
    @Override
    public void refreshView() {
        divider.setVisibility(AppSettings.getInstance().isAddressesExpanded() ? View.VISIBLE : View.INVISIBLE);
        String entrance = AppSettings.getInstance().getEntrance();
        entranceButton.setText(entrance == null ? getContext().getString(R.string.addresses_entrance)
                : getContext().getString(R.string.addresses_entrance_value, entrance));
    }
}
