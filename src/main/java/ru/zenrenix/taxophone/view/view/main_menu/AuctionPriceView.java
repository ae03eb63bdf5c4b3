/*
 * Edits an auction amount: a field with locale-aware grouping and decimal separators, a title
 * saying whether the price is the rider's own or set by the tariff, a hint, and a clear button. In
 * MAIN_SCREEN mode each text change is reported to the ValueListener, and clearing restores the
 * minimum amount. In SELECT_CREW mode the draggable container is shown and the amount comes from
 * the payment options' auction cost. refreshView fills the field from the auction cost or a
 * default, and code-made writes switch notifyEnabled off so they are not reported as edits.
 */
package ru.zenrenix.taxophone.view.view.main_menu;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import crew.SelectedCrew;

import com.google.android.material.textfield.TextInputEditText;

import dimension.AmountFormatter;
import dimension.HeaderFormatter;
import dimension.NumberFormats;
import dimension.NumberParser;

import state.AppState;

import java.text.DecimalFormat;
import java.text.ParseException;

import logging.ErrorLogger;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;
import ru.zenrenix.taxophone.view.view.base.AmountTextWatcher;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

import settings.AppSettings;

public class AuctionPriceView
        extends BaseFormView {

    /**
     * Static, so one instance is shared by every view, and passed to each AmountFormatter built
     * here.
     */
    public static final DecimalFormat decimalFormat = NumberFormats.getDecimalFormat();
    private FrameLayout draggableContainer;
    private TextView titleView;
    private TextInputEditText amountEdit;
    /**
     * UNKNOWN until setDisplayMode is called; in that mode the title uses the tariff text and no
     * change is reported.
     */
    private DisplayMode displayMode = DisplayMode.UNKNOWN;
    private TextView hintView;
    private ImageButton clearButton;
    /**
     * Turned off around programmatic setText calls so that onTextChanged does not pass them to the
     * listener.
     */
    private boolean notifyEnabled = true;
    private ValueListener listener;

    public AuctionPriceView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_select_crew_amnt_view, this, true);
        titleView = findViewById(R.id.view_title);
        amountEdit = findViewById(R.id.request_view_amnt);
        amountEdit.setHint(getContext().getString(R.string.request_invoice_hint_text));
        hintView = findViewById(R.id.request_view_hint);
        hintView.setGravity(Gravity.CENTER_HORIZONTAL);
        clearButton = findViewById(R.id.request_view_amnt_clear);
        draggableContainer = findViewById(R.id.draggable_container);
        setupTextWatchers();
        setupClearButton();
    }

    /**
     * On the crew screen this follows the selected crew's own-price flag, and is false with no
     * crew. On the main screen a positive fare set by the order forces it on; otherwise the
     * own-price setting decides, so a fare set by order at 0 falls back to that setting. UNKNOWN
     * mode always gives false.
     */
    private Boolean isYourPriceMode() {
        Boolean yourPrice = false;
        final AppSettings appSettings = AppSettings.getInstance();
        if (displayMode == DisplayMode.SELECT_CREW) {
            final SelectedCrew selectedCrew = appSettings.getSelectedCrew();
            if (selectedCrew != null) {
                yourPrice = selectedCrew.isOwnPrice();
            }
        } else if (displayMode == DisplayMode.MAIN_SCREEN) {
            final boolean isDisplayedFareSetByOrder = AppState.getInstance().isFareSetByOrder();
            final double fare = AppState.getInstance().getFare();

            if (
                    (isDisplayedFareSetByOrder && fare > 0)
            ) {
                yourPrice = true;
            } else {
                yourPrice = appSettings.isOwnPriceEnabled();
            }
        }
        return yourPrice;
    }

    /**
     * Done drops focus and hides the keyboard; every action returns true, so each is reported as
     * handled.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            amountEdit.clearFocus();
            hideKeyboard(view);
        }
        return true;
    }

    /**
     * On the main screen the field is not emptied but gets the formatted minimum, which is 0 when
     * no positive minimum is set. Because notifyEnabled is on, that value is reported to the
     * listener.
     */
    private void onClearClicked(View view) {
        if (this.displayMode == DisplayMode.MAIN_SCREEN) {
            int localeId = AppState.getInstance().getLocaleId();
            AmountFormatter amountFormatter = new AmountFormatter(decimalFormat, localeId);
            double minValue = getMinValue();
            String value = String.valueOf(minValue);
            value = amountFormatter.format(value, minValue);
            amountEdit.setText(value);
        } else {
            amountEdit.setText("");
        }
    }

    /**
     * Two watchers run on each change: AmountTextWatcher formats the text within its bounds, and
     * the second one updates the title, reports the value on the main screen and resizes the text.
     */
    private void setupTextWatchers() {
        String groupingSeparator = NumberParser.getGroupingSeparator();
        String decimalSeparator = NumberParser.getDecimalSeparator();

        int localeId = AppState.getInstance().getLocaleId();
        // upper bound is Long.MAX_VALUE as a double, lower bound is zero
        AmountTextWatcher amountTextWatcher = new AmountTextWatcher(
                amountEdit,
                groupingSeparator,
                decimalSeparator,
                localeId,
                9.223372036854776E18, 0.0
        );
        this.amountEdit.addTextChangedListener(amountTextWatcher);

        this.amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleView.setText(getHeader());
                if (displayMode == DisplayMode.MAIN_SCREEN) {
                    if (listener != null && notifyEnabled) {
                        listener.onValueChanged(getValue());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final Resources resources = getResources();
                float attrTextSize;
                int length = editable.toString().length();
                // Above 16 characters the extra-medium-large dimension is used, otherwise the
                // attribute number size. getDimension already returns pixels, hence
                // COMPLEX_UNIT_PX.
                if (length > 16) {
                    attrTextSize = resources.getDimension(R.dimen.extra_medium_large_text_size);
                } else {
                    attrTextSize = resources.getDimension(R.dimen.attr_number_text_size_acc);
                }
                int textSizePixels = (int) attrTextSize;
                amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
            }
        });
        this.amountEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private void setupClearButton() {
        this.clearButton.setOnClickListener(this::onClearClicked);
    }

    /**
     * The crew screen with payment options gives their auction cost. Every other case, including
     * the crew screen with no options, gives the fare from AppState.
     */
    private double getAuctionCost() {
        if (displayMode == DisplayMode.SELECT_CREW) {
            final PaymentOptions paymentOptions = AppState.getInstance().getPaymentOptions();
            if (paymentOptions != null) {
                return paymentOptions.getAuctionCost();
            }
        }
        return AppState.getInstance().getFare();
    }

    /**
     * On the main screen this is the fare, or the minimum when the fare is not positive; the
     * negated test also catches NaN. Unlike getAuctionCost, it uses the payment options in UNKNOWN
     * mode too.
     */
    private double getDefaultRequestAmount() {
        double cost = 0.0;
        if (displayMode == DisplayMode.MAIN_SCREEN) {
            cost = AppState.getInstance().getFare();
            if (!(cost > 0)) {
                cost = getMinValue();
            }
        } else {
            final PaymentOptions paymentOptions =
                    AppState.getInstance().getPaymentOptions();
            // Without payment options it falls through to the fare, as getAuctionCost does.
            cost = paymentOptions != null ? paymentOptions.getAuctionCost() : AppState.getInstance().getFare();
        }
        return cost;
    }

    private String getHeader() {
        Resources resources = this.getResources();
        int resId = R.string.auction_control_by_tariff_msg;
        if (isYourPriceMode()) {
            resId = R.string.auction_your_price_msg;
        }
        String header = resources.getString(resId);
        return HeaderFormatter.format(header);
    }

    /**
     * Writes a formatted amount without reporting it, then turns notifyEnabled back on so that
     * later user edits are reported again.
     */
    private void set(double amount) {
        this.notifyEnabled = false;
        int localeId = AppState.getInstance().getLocaleId();
        final AmountFormatter amountFormatter =
                new AmountFormatter(decimalFormat, localeId);
        String value = String.valueOf(amount);
        amountFormatter.format(value, amount);
        String strValueFormatted = amountFormatter.format(value, amount);
        this.amountEdit.setText(strValueFormatted);
        this.notifyEnabled = true;
    }

    public void dismissKeyboard() {
        hideKeyboard(amountEdit);
        amountEdit.clearFocus();
    }

    public boolean isDraggable() {
        return true;
    }

    public View getDraggableView() {
        return draggableContainer;
    }

    public View getEditView() {
        return amountEdit;
    }

    /**
     * A minimum from settings that is not positive counts as no minimum and gives 0.
     */
    public double getMinValue() {
        double result = 0.0;
        AppSettings appSettings = AppSettings.getInstance();
        double value = appSettings.getAuctionMinValue();
        if (value > 0) {
            result = value;
        }
        return result;
    }

    /**
     * Parses the field with the first character of the current grouping and decimal separators.
     * Empty text, a parse failure (which is logged) and a non-positive number all give 0.0, so
     * callers cannot tell a zero entry from unreadable text.
     */
    public double getValue() {
        double value = 0.0;
        String strValue;
        if (amountEdit.getText() != null) {
            strValue = amountEdit.getText().toString();
            if (!strValue.isEmpty()) {
                final String decimalSeparator = NumberParser.getDecimalSeparator();
                char decimalSeparatorChar = decimalSeparator.charAt(0);
                final String groupSeparator = NumberParser.getGroupingSeparator();
                final char groupSeparatorChar = groupSeparator.charAt(0);
                try {
                    final Number number = NumberParser.parse(
                            strValue, groupSeparatorChar, decimalSeparatorChar
                    );
                    if (number != null) {
                        if (number.doubleValue() > 0.0d) {
                            value = number.doubleValue();
                        }
                    }
                } catch (final ParseException e) {
                    ErrorLogger.getInstance().log(e);
                }
            }
        }
        return value;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Only the listener call is suppressed; AmountTextWatcher and the size watcher still run.
     */
    public void clearInputSilently() {
        this.notifyEnabled = false;
        amountEdit.setText(null);
        this.notifyEnabled = true;
    }

    public void setListener(ValueListener valueListener) {
        this.listener = valueListener;
    }

    /**
     * The steps run in order. First, a positive auction cost that differs from the parsed value
     * overwrites the field silently; then an empty field gets the default amount; then a literal
     * "0" becomes the minimum. On the main screen with fare 0 and minimum 150, an empty field gets
     * 150 through the default; with fare 300 and field 250, it becomes 300.
     */
    @Override
    public void refreshView() {
        draggableContainer.setVisibility(
                displayMode == DisplayMode.SELECT_CREW ? VISIBLE : GONE
        );
        titleView.setText(getHeader());
        hintView.setText(R.string.auction_view_desc);
        double value = getValue();
        final double auctionCost = getAuctionCost();
        if (value != auctionCost) {
            if (auctionCost > 0) {
                set(auctionCost);
            }
        }
        if (amountEdit.getText() != null) {
            if (amountEdit.getText().toString().isEmpty()) {
                final double defaultAmount = getDefaultRequestAmount();
                // These two later writes use setText directly, so on the main screen the listener
                // receives them, unlike the write made through set.
                if (defaultAmount >= 0) {
                    final AmountFormatter amountFormatter = new AmountFormatter(
                            decimalFormat, AppState.getInstance().getLocaleId()
                    );
                    String amountText = String.valueOf(defaultAmount);
                    amountFormatter.format(amountText, defaultAmount);
                    amountText = amountFormatter.format(amountText, defaultAmount);
                    amountEdit.setText(amountText);
                }
            }
        }
        // Only the exact text "0" matches; any other spelling of zero is left as it is.
        if (amountEdit.getText().toString().equals("0")) {
            double minValue = getMinValue();
            final AmountFormatter amountFormatter =
                    new AmountFormatter(decimalFormat, AppState.getInstance().getLocaleId());
            String amountText = String.valueOf(minValue);
            amountFormatter.format(amountText, minValue);
            amountText = amountFormatter.format(amountText, minValue);
            amountEdit.setText(amountText);
        }
    }

    public interface ValueListener {
        void onValueChanged(double value);
    }

    public enum DisplayMode {
        MAIN_SCREEN,
        SELECT_CREW,
        UNKNOWN
    }

    /** The entered amount goes, unreported; the next refreshView writes the default one. */
    public void reset() {
        clearInputSilently();
    }
}
