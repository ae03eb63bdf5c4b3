/*
 * A row view that inflates its account item layout into itself and exposes the icon, title,
 * subtitle and value views for the caller to fill, holding no data of its own.
 */
package ru.zenrenix.taxophone.ui.balance_detail.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.view.view.base.BaseFormView

/** An account row: icon, title and subtitle, and the value at the end. */
class AccountItemView(context: Context, attrs: AttributeSet?) : BaseFormView(context, attrs) {

    val iconImageView: ImageView
    val titleTextView: TextView
    val subtitleTextView: TextView
    val valueTextView: TextView

    init {
        // Attaches the layout to this view, so the lookups below find its children.
        View.inflate(context, R.layout.layout_balance_account_item, this)
        iconImageView = findViewById(R.id.balance_account_icon)
        titleTextView = findViewById(R.id.balance_account_title)
        subtitleTextView = findViewById(R.id.balance_account_subtitle)
        valueTextView = findViewById(R.id.balance_account_value)
    }
}
