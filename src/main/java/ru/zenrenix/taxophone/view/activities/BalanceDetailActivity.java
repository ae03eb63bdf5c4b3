package ru.zenrenix.taxophone.view.activities;

import android.content.Intent;
import android.os.Bundle;

import balance.detail.pager.BalanceDetailFragment;
import ru.zenrenix.taxophone.ui.balance_detail.models.AccountModel;
import ru.zenrenix.taxophone.view.activities.base.BaseActivity;

/** Shows BalanceDetailFragment for the account its starting Intent describes. */
public class BalanceDetailActivity extends BaseActivity {

    /** An AccountModel.Type name: PERSONAL, BUSINESS, BONUS or FAMILY. */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DESCRIPTION = "description";
    /** A double. */
    public static final String EXTRA_BALANCE = "balance";
    /** A boolean; the balance is hidden without it. */
    public static final String EXTRA_BALANCE_VISIBLE = "balance_visible";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created screen gets its page back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        AccountModel account = new AccountModel(
                AccountModel.Type.valueOf(intent.getStringExtra(EXTRA_TYPE)),
                intent.getCharSequenceExtra(EXTRA_DESCRIPTION),
                intent.getDoubleExtra(EXTRA_BALANCE, 0),
                intent.getBooleanExtra(EXTRA_BALANCE_VISIBLE, false));
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, BalanceDetailFragment.Companion.create(account))
                .commit();
    }
}
