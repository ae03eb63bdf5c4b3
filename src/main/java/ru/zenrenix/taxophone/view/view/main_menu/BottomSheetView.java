package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bottom sheet: ready once it is attached to a window; a tap on its handle hides it. */
public class BottomSheetView extends BaseFormView {

    private SheetListener listener;

    public BottomSheetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_view, this, true);
        findViewById(R.id.bottom_sheet_handle).setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onHidden();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    public interface SheetListener {
        void onPrepared();

        void onHidden();
    }
}
