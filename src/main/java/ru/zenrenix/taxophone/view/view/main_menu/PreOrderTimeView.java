package ru.zenrenix.taxophone.view.view.main_menu;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.Calendar;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Pre-order time: the time picker starts at the current time and the picked time is shown. */
public class PreOrderTimeView extends BaseFormView {

    private final TextView timeView;

    public PreOrderTimeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mv_text_panel, this, true);
        timeView = findViewById(R.id.mv_panel_text);
    }

    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            timeView.setText(getContext().getString(R.string.mv_pre_order_time, hour, minute));
            timeView.setVisibility(VISIBLE);
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    public interface Listener {
    }
}
