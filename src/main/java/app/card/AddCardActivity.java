package app.card;

import android.content.Intent;
import android.os.Bundle;

import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

/**
 * The card-adding screen: shows AddCardView as its content. Started by an Intent naming it; on the CVV
 * Done action it hands the card back to its caller as its result, in the EXTRA_* extras.
 */
public class AddCardActivity extends BaseActivity implements AddCardView.CardInputListener {

    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_HOLDER = "holder";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_CVV = "cvv";

    private String number;
    private String holder;
    private String date;
    private String cvv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddCardView view = new AddCardView(this);
        view.setListener(this);
        setContentView(view);
    }

    @Override
    public void onNumberChanged(String value) {
        number = value;
    }

    @Override
    public void onHolderChanged(String value) {
        holder = value;
    }

    @Override
    public void onDateChanged(String value) {
        date = value;
    }

    @Override
    public void onCvvChanged(String value) {
        cvv = value;
    }

    @Override
    public void onCvvDone() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_NUMBER, number).putExtra(EXTRA_HOLDER, holder)
                .putExtra(EXTRA_DATE, date).putExtra(EXTRA_CVV, cvv));
        finish();
    }
}
