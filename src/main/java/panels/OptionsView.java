package panels;

import android.content.Context;

import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/** Order options view. */
public class OptionsView extends BaseFormView {

    public OptionsView(Context context) {
        super(context);
    }

    public interface OptionsListener {
    }
}
