package panels;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Pre-order time view; while a finger is on it, the listener keeps the pager from scrolling. */
public class PreOrderView extends BaseFormView {

    private PreOrderListener listener;

    public PreOrderView(Context context) {
        super(context);
        TextView timeView = new TextView(context);
        timeView.setText(R.string.panels_pre_order_time);
        addView(timeView);
    }

    public void setListener(PreOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (listener != null && action == MotionEvent.ACTION_DOWN) {
            listener.disableScrolling();
        } else if (listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.unlockPagerScroll();
        }
        return super.dispatchTouchEvent(event) || action == MotionEvent.ACTION_DOWN;
    }

    public interface PreOrderListener {
        void disableScrolling();

        void unlockPagerScroll();
    }
}
