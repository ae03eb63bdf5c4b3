package ru.zenrenix.taxophone.ui.balance_detail.models

/** One account of the user's balance: its kind, description and balance, which may be hidden. */
class AccountModel(
    val type: Type,
    val description: CharSequence?,
    val balance: Double,
    val isBalanceVisible: Boolean
) : java.io.Serializable {

    enum class Type { PERSONAL, BUSINESS, BONUS, FAMILY }
}
