package panels;

import android.content.Context;
import android.widget.Button;

import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.adapters.ParamsAdapter;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Special transport parameters panel. Opened to all parameters it no longer wraps its content, so
 * the listener stops the pager scrolling until the parameters are applied or closed.
 */
public class BottomMenuPresenter extends BaseFormView {

    private final Button moreView;
    private Listener listener;

    public BottomMenuPresenter(Context context) {
        super(context);
        moreView = new Button(context);
        moreView.setText(R.string.panels_params_more);
        moreView.setBackgroundResource(R.drawable.panels_option);
        moreView.setOnClickListener(v -> {
            setExpanded(!moreView.isSelected());
            // Closing all parameters applies them; the work time comes next.
            if (!moreView.isSelected() && listener != null) {
                listener.onDisplayStateChanged(MenuScreen.SELECTING_WORK_TIME);
            }
        });
        moreView.setVisibility(GONE);
        addView(moreView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The parameters show once the menu has picked how to display them. */
    public void setDisplayMode(ParamsAdapter.DisplayMode displayMode) {
        moreView.setVisibility(displayMode == ParamsAdapter.DisplayMode.PARAMS ? VISIBLE : GONE);
    }

    public void applyParams() {
        setExpanded(false);
    }

    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !moreView.isSelected()) {
            return false;
        }
        setExpanded(false);
        return true;
    }

    private void setExpanded(boolean expanded) {
        moreView.setSelected(expanded);
        if (listener != null) {
            listener.setPagerState(!expanded);
        }
    }

    public interface Listener {
        /** Opens the next special transport screen. */
        void onDisplayStateChanged(MenuScreen screen);

        void setPagerState(boolean isWrapContent);
    }
}
