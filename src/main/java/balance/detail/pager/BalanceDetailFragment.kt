/*
 * Shows one account as a single item on a pager page: the title comes from the account type, the
 * subtitle from its description, the icon is picked per type, and the balance is formatted with
 * the app's float format. The account always comes from the fragment arguments, which the
 * secondary constructor or create fills. onCreateView inflates the page, and onViewCreated then
 * finds the item view and calls setupViews. That order is required because setupViews reads the
 * lateinit itemView.
 */
package balance.detail.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import config.AppConfig
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.ui.balance_detail.models.AccountModel
import ru.zenrenix.taxophone.ui.balance_detail.views.AccountItemView
import ru.zenrenix.taxophone.utils.BitmapUtils

/**
 * The account is held in the arguments for the fragment's lifetime, so the framework's re-created
 * fragment (after a rotation or a restore) has it too, and read again each time the view is created.
 */
class BalanceDetailFragment() : BaseFragment() {

    /**
     * Read again from the arguments on every access, with nothing cached; the cast throws if the
     * arguments hold no account under ARG_ACCOUNT.
     */
    private val account: AccountModel
        get() = arguments.getSerializable(ARG_ACCOUNT) as AccountModel

    /**
     * The no-argument constructor stays for the framework's re-creation; this one only stores the
     * account in the arguments.
     */
    constructor(account: AccountModel) : this() {
        arguments = Bundle().apply { putSerializable(ARG_ACCOUNT, account) }
    }

    /**
     * Emptied by clearViews whenever the fragment's view is destroyed.
     */
    val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Assigned in onViewCreated; any read before that throws.
     */
    private lateinit var itemView: AccountItemView

    /**
     * Being an expression over the four types, this when must cover every type, so a new type will
     * not compile until it is mapped here. requireContext throws if the fragment is not attached.
     */
    private fun getAccountTypeTitle(type: AccountModel.Type): String {
        return when (type) {
            AccountModel.Type.PERSONAL -> requireContext().getString(R.string.activity_balance_item_client_type_individual)
            AccountModel.Type.BUSINESS -> requireContext().getString(R.string.activity_balance_item_client_type_entity)
            AccountModel.Type.BONUS -> requireContext().getString(R.string.balance_detail_bonus_item)
            AccountModel.Type.FAMILY -> requireContext().getString(R.string.nav_item_favorites_family_msg)
        }
    }

    private fun setupViews() {
        itemView.titleTextView.text = getAccountTypeTitle(account.type)
        itemView.subtitleTextView.text = account.description

        when (account.type) {
            AccountModel.Type.BUSINESS -> {
                itemView.iconImageView.setImageDrawable(BitmapUtils.getDrawable(R.drawable.ic_acc_business))
            }
            AccountModel.Type.PERSONAL -> {
                itemView.iconImageView.setImageDrawable(BitmapUtils.getDrawable(R.drawable.ic_acc_personal))
            }
            AccountModel.Type.BONUS -> {
                itemView.iconImageView.setImageDrawable(BitmapUtils.getDrawable(R.drawable.ic_bonus))
            }
            AccountModel.Type.FAMILY -> {
                itemView.iconImageView.setImageDrawable(BitmapUtils.getDrawable(R.drawable.ic_acc_family))
            }
        }

        // The balance is formatted even when hidden; setting null text leaves the value view empty
        // for accounts whose balance is not visible.
        val balanceText = String.format(AppConfig.getInstance().floatFormat, account.balance)
        itemView.valueTextView.text = if (account.isBalanceVisible) balanceText else null
    }

    fun clearViews() {
        views.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_balance_detail_pager_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before setupViews, which writes into this item's child views.
        itemView = view.findViewById(R.id.item)

        setupViews()
    }

    companion object {

        private const val ARG_ACCOUNT = "account"

        /**
         * Same result as calling the account constructor directly.
         */
        fun create(account: AccountModel): BalanceDetailFragment {
            return BalanceDetailFragment(account)
        }
    }
}
