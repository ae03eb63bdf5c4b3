package app.card;

import android.os.Bundle;

import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

/**
 * The card-adding screen: shows AddCardView as its content. Started by an Intent naming it.
 */
public class AddCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AddCardView(this));
    }
}
