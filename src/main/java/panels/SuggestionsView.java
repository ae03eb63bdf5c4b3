package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Suggestions view. */
public class SuggestionsView extends BaseFormView {

    public SuggestionsView(Context context) {
        super(context);
    }

    public interface Listener {
    }
}
