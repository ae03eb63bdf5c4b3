package panels;

import android.content.Context;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Bonus panel; a tap opens the bonus details and back closes them. */
public class BonusPanel extends BaseFormView {

    private final TextView bonusView;
    private Listener listener;
    private boolean isExpanded;

    public BonusPanel(Context context) {
        super(context);
        bonusView = new TextView(context);
        bonusView.setText(R.string.panels_bonus);
        bonusView.setOnClickListener(v -> setExpanded(true));
        addView(bonusView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean handleBackPress() {
        if (!isAttachedToWindow() || !isExpanded) {
            return false;
        }
        setExpanded(false);
        return true;
    }

    private void setExpanded(boolean expanded) {
        isExpanded = expanded;
        bonusView.setText(expanded ? R.string.panels_bonus_details : R.string.panels_bonus);
    }

    public interface Listener {
    }
}
