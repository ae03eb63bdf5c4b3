/*
 * Builds a payment card entry form with number, holder, expiry date and CVV fields by inflating a
 * layout into itself, and wires each field so that edits reach an optional CardInputListener. The
 * number and date fields go through decoro mask watchers and report the formatted text, while the
 * holder and CVV fields report the raw text on every change. Each field has a remove icon that
 * clears the field, refocuses it and calls onFieldCleared on the base form. Every view lookup goes
 * through findCachedView, so the layout must be inflated in initViews before any setup step runs.
 */
package app.card

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.tinkoff.decoro.FormattedTextChangeListener
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.watchers.FormatWatcher
import ru.tinkoff.decoro.watchers.MaskFormatWatcher
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.view.view.base.BaseFormView

class AddCardView(context: Context) : BaseFormView(context) {

    /**
     * Maps layout ids to views already found, so repeated findCachedView calls skip findViewById;
     * only views that were found are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Receives every field change; while it is null, fields still format and clear but no one is
     * notified.
     */
    var listener: CardInputListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with attachToRoot true places the layout's children inside this view, which is
        // what lets findViewById in findCachedView locate the fields the setup calls below rely
        // on.
        LayoutInflater.from(context).inflate(R.layout.add_card_app_type_view, this, true)

        setupCardNumberField()
        setupHolderField()
        setupDateField()
        setupCvvField()
        setupRemoveButtons()
    }

    private fun setupRemoveButtons() {
        // The !! makes a missing remove icon in the layout throw during construction instead of
        // leaving the icon without a click handler.
        findCachedView<ImageView>(R.id.card_number_remove)!!.setOnClickListener { clearCardNumber(it) }
        findCachedView<ImageView>(R.id.card_holder_remove)!!.setOnClickListener { clearCardHolder(it) }
        findCachedView<ImageView>(R.id.card_date_remove)!!.setOnClickListener { clearCardDate(it) }
        findCachedView<ImageView>(R.id.card_cvv_remove)!!.setOnClickListener { clearCardCvv(it) }
    }

    private fun clearCardNumber(view: View) {
        // Clearing goes through setText, so the watchers installed in the setup methods fire and
        // the listener hears about the emptied value just as it does for typed edits.
        findCachedView<TextInputEditText>(R.id.card_number_edit)!!.setText(null)
        findCachedView<TextInputEditText>(R.id.card_number_edit)!!.requestFocus()
        onFieldCleared(findCachedView<TextInputEditText>(R.id.card_number_edit))
    }

    private fun clearCardHolder(view: View) {
        findCachedView<TextInputEditText>(R.id.card_holder_edit)!!.setText(null)
        findCachedView<TextInputEditText>(R.id.card_holder_edit)!!.requestFocus()
        onFieldCleared(findCachedView<TextInputEditText>(R.id.card_holder_edit))
    }

    private fun clearCardDate(view: View) {
        findCachedView<TextInputEditText>(R.id.card_date_edit)!!.setText(null)
        findCachedView<TextInputEditText>(R.id.card_date_edit)!!.requestFocus()
        onFieldCleared(findCachedView<TextInputEditText>(R.id.card_date_edit))
    }

    private fun clearCardCvv(view: View) {
        findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.setText(null)
        findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.requestFocus()
        onFieldCleared(findCachedView<TextInputEditText>(R.id.card_cvv_edit))
    }

    private fun setupCardNumberField() {
        findCachedView<TextInputLayout>(R.id.card_number_layout)!!.hint = context.getText(R.string.add_card_number_hint)
        // Each underscore becomes a digit slot and the dashes are fixed characters, giving 16
        // digit slots; typing 1234567890123456 yields 1234-5678-9012-3456.
        val cardNumberSlots = UnderscoreDigitSlotsParser().parseSlots(CARD_NUMBER_MASK)
        // A terminated mask refuses input past the last slot, so a seventeenth digit is dropped
        // rather than appended.
        val cardNumberMask = MaskImpl.createTerminated(cardNumberSlots)
        val formatWatcher: FormatWatcher = MaskFormatWatcher(cardNumberMask)
        formatWatcher.installOn(findCachedView<TextInputEditText>(R.id.card_number_edit))
        formatWatcher.setCallback(object : FormattedTextChangeListener {
            // Returning false lets decoro go ahead and format each change; returning true would
            // cancel formatting.
            override fun beforeFormatting(oldValue: String, newValue: String) = false
            override fun onTextFormatted(formatter: FormatWatcher, newFormattedText: String) {
                // Forwards the formatted text without changes.
                listener?.onNumberChanged(newFormattedText)
            }
        })
    }

    private fun setupCvvField() {
        findCachedView<TextInputLayout>(R.id.card_cvv_layout)!!.hint = context.getText(R.string.add_card_cvv_hint)
        findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Fires on each keystroke with the whole current text, so the listener sees every
            // intermediate value and an empty string after a clear.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onCvvChanged(s.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })
        findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Only the Done IME action is handled. Returning true consumes it, and every other
            // action returns false so it keeps its default handling.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean = if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener?.onCvvDone()
                // Focus is dropped before onEditorDone runs, so the base form receives a CVV field
                // that is already unfocused.
                findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.clearFocus()
                onEditorDone(findCachedView<TextInputEditText>(R.id.card_cvv_edit))
                true
            } else {
                false
            }
        })
    }

    private fun setupDateField() {
        findCachedView<TextInputLayout>(R.id.card_date_layout)!!.hint = context.getText(R.string.add_card_date_hint)
        // The mask has four digit slots around a fixed slash, so the input 1225 shows as 12/25 and
        // is forwarded in that form; no month or year range is checked here.
        val cardDateSlots = UnderscoreDigitSlotsParser().parseSlots(EXPIRATION_DATE_MASK)
        val cardDateMask = MaskImpl.createTerminated(cardDateSlots)
        val formatWatcher: FormatWatcher = MaskFormatWatcher(cardDateMask)
        formatWatcher.installOn(findCachedView<TextInputEditText>(R.id.card_date_edit))
        formatWatcher.setCallback(object : FormattedTextChangeListener {
            override fun beforeFormatting(oldValue: String, newValue: String) = false
            override fun onTextFormatted(formatter: FormatWatcher, newFormattedText: String) {
                listener?.onDateChanged(newFormattedText)
            }
        })
    }

    private fun setupHolderField() {
        findCachedView<TextInputLayout>(R.id.card_holder_layout)!!.hint = context.getText(R.string.fragment_add_card_owner_hint)
        findCachedView<TextInputEditText>(R.id.card_holder_edit)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // No mask or filter applies to this field, so the listener gets whatever characters
            // are typed, including an empty string after a clear.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onHolderChanged(s.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onReset() {

    }

    // Finds a view by id and caches it once found; returns null when the view is absent.
    fun <T: View> findCachedView(id: Int): T? = (viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }) as T

    fun setInputsEnabled(enabled: Boolean) {
        // Toggles all four edits and their remove icons together, so the form is either fully
        // editable or fully locked.
        findCachedView<TextInputEditText>(R.id.card_number_edit)!!.isEnabled = enabled
        findCachedView<TextInputEditText>(R.id.card_holder_edit)!!.isEnabled = enabled
        findCachedView<TextInputEditText>(R.id.card_date_edit)!!.isEnabled = enabled
        findCachedView<TextInputEditText>(R.id.card_cvv_edit)!!.isEnabled = enabled

        // The icons get both isClickable and isEnabled so that tapping a disabled icon cannot
        // clear its field.
        findCachedView<ImageView>(R.id.card_number_remove)!!.isClickable = enabled
        findCachedView<ImageView>(R.id.card_number_remove)!!.isEnabled = enabled

        findCachedView<ImageView>(R.id.card_holder_remove)!!.isClickable = enabled
        findCachedView<ImageView>(R.id.card_holder_remove)!!.isEnabled = enabled

        findCachedView<ImageView>(R.id.card_date_remove)!!.isClickable = enabled
        findCachedView<ImageView>(R.id.card_date_remove)!!.isEnabled = enabled

        findCachedView<ImageView>(R.id.card_cvv_remove)!!.isClickable = enabled
        findCachedView<ImageView>(R.id.card_cvv_remove)!!.isEnabled = enabled
    }

    /**
     * The number and date values arrive already formatted with their dashes or slash, while the
     * holder and CVV values arrive as typed.
     */
    interface CardInputListener {
        fun onNumberChanged(value: String)
        fun onHolderChanged(value: String)
        fun onDateChanged(value: String)
        fun onCvvChanged(value: String)
        /**
         * Sent only when the Done action is pressed on the CVV keyboard, before that field loses
         * focus.
         */
        fun onCvvDone()
    }

    companion object {
        /**
         * UnderscoreDigitSlotsParser turns each underscore into a digit slot, and the mask inserts
         * every other character itself.
         */
        private const val CARD_NUMBER_MASK = "____-____-____-____"
        private const val EXPIRATION_DATE_MASK = "__/__"
    }
}
