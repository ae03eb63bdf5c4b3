package ru.zenrenix.taxophone.view.view.main_menu;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

/** Pre-order time: the time picker starts at the current time; the picked time is kept with the order and shown. */
public class PreOrderTimeView extends BaseFormView {

    private final TextView timeView;

    public PreOrderTimeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_text_panel, this, true);
        timeView = findViewById(R.id.mv_panel_text);
        updateLayout();
    }

    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            AppSettings.getInstance().setPreOrderTime(String.format(Locale.ROOT, "%02d:%02d", hour, minute));
            updateLayout();
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /** Shows the kept time, or what is picked here while none is kept. */
    @Override
    public void updateLayout() {
        String time = AppSettings.getInstance().getPreOrderTime();
        timeView.setText(time != null ? getContext().getString(R.string.mv_pre_order_time, time)
                : getContext().getString(R.string.menu_pager_pre_order_time));
        timeView.setVisibility(VISIBLE);
        super.updateLayout();
    }

    public interface Listener {
    }
}
