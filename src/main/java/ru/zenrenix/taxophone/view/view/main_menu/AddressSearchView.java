package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Address search bar; its back arrow leaves the search through the listener. */
public class AddressSearchView extends BaseFormView {

    private AddressSearchListener listener;

    public AddressSearchView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_address_search_view, this, true);
        findViewById(R.id.address_search_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
    }

    public void setListener(AddressSearchListener listener) {
        this.listener = listener;
    }

    public interface AddressSearchListener {
        void onBackClicked();
    }
}
