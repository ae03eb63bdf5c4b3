/*
 * Lazily created singleton over the same preferences file as AppSession. Most members are one-line
 * reads of a flag with its default, or writes applied asynchronously through apply(). The order
 * form's choices are kept under ORDER_KEYS. They are set one by one through the setters and the
 * private putString, checked together by hasOrder and cleared together by resetOrder. A few
 * members hand off to other singletons instead: OrdersProvider for the current order, AppState for
 * payment options and CrewManager for the chosen crew type. The agreement methods wrap server and
 * file work in RxJava Singles, so nothing runs until they are subscribed.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import bh.OrderDraft;
import crew.SelectedCrew;
import crewtypes.CrewManager;
import orders.Order;
import orders.OrdersProvider;
import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import session.AppSession;
import state.AppState;

/** The app's stored settings: flags and choices kept in its SharedPreferences. */
public class AppSettings {

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * making one.
     */
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than held in a field, so each read goes through the
     * application's current preferences object.
     */
    private SharedPreferences preferences() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isSeparatePagesMode() {
        return preferences().getBoolean("separate_pages_mode", false);
    }

    public boolean isAddressesExpanded() {
        return preferences().getBoolean("addresses_expanded", false);
    }

    public void setAddressesExpanded(boolean expanded) {
        preferences().edit().putBoolean("addresses_expanded", expanded).apply();
    }

    public boolean isArrivalSupported() {
        return preferences().getBoolean("arrival_supported", false);
    }

    public boolean isPreOrderTimeEnabled() {
        return preferences().getBoolean("pre_order_time_enabled", false);
    }

    /** On unless set: its page range, payment to requirements, holds every page of the menu pager. */
    public boolean isRequirementsTabsMode() {
        return preferences().getBoolean("requirements_tabs_mode", true);
    }

    public boolean isLargeLayoutEnabled() {
        return preferences().getBoolean("large_layout_enabled", false);
    }

    public boolean isOwnPriceEnabled() {
        return preferences().getBoolean("own_price_enabled", false);
    }

    /** The crew chosen for the order, or null when none is chosen. */
    public SelectedCrew getSelectedCrew() {
        // Presence of the key decides, not its value: a stored false still yields a crew built
        // from false, and only a missing key gives null.
        if (!preferences().contains("selected_crew_own_price")) {
            return null;
        }
        return new SelectedCrew(preferences().getBoolean("selected_crew_own_price", false));
    }

    public double getAuctionMinValue() {
        // Read as a float and widened to double, so an unset value gives 0.0 and a stored 49.9f
        // comes back with float rounding, near 49.9.
        return preferences().getFloat("auction_min_value", 0f);
    }

    /** Asks the server for the agreement of the order and keeps its picture's path; true when there is one. */
    public io.reactivex.Single<Boolean> loadAgreement(String orderId) {
        // Nothing is requested until the Single is subscribed; the callable runs on whatever
        // scheduler the caller subscribes on.
        return io.reactivex.Single.fromCallable(() -> {
            // The server answer is cast to a JSONObject, so any other kind of answer fails the
            // Single with a ClassCastException; optString gives null when the order id is absent.
            String image = ((org.json.JSONObject) server.Server.getInstance().request("agreements")).optString(orderId, null);
            // On Android, storing null removes the key. An order without an agreement therefore
            // also wipes the path kept for an earlier order, and getAgreementBitmap then fails.
            preferences().edit().putString("agreement_image", image).apply();
            return image != null;
        });
    }

    /** The kept agreement picture; fails when none is kept or it cannot be decoded. */
    public io.reactivex.Single<android.graphics.Bitmap> getAgreementBitmap() {
        return io.reactivex.Single.fromCallable(() -> {
            String image = preferences().getString("agreement_image", null);
            if (image == null) {
                throw new java.io.FileNotFoundException("the order has no agreement picture");
            }
            // The stored value is used as a file path; a missing or unreadable file fails the
            // Single with an IOException.
            byte[] picture = java.nio.file.Files.readAllBytes(new java.io.File(image).toPath());
            // decodeByteArray gives null for bytes it cannot decode, and in RxJava 2 a null result
            // from fromCallable ends the Single with an error.
            return android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
        });
    }

    // Main menu: modes and flags of the menu, and the choices of the order being put together.

    public boolean canUseDestination() {
        return preferences().getBoolean("can_use_destination", false);
    }

    public boolean isAdditionalGroupEnabled() {
        return preferences().getBoolean("additional_group_enabled", false);
    }

    public boolean isAdditionalGroupShown() {
        return preferences().getBoolean("additional_group_shown", false);
    }

    public boolean isAdvancedMode() {
        return preferences().getBoolean("advanced_mode", false);
    }

    public boolean isBonusPaymentEnabled() {
        return preferences().getBoolean("bonus_payment_enabled", false);
    }

    public boolean isBottomMenuEnabled() {
        return preferences().getBoolean("bottom_menu_enabled", false);
    }

    public boolean isButtonsPanelEnabled() {
        return preferences().getBoolean("buttons_panel_enabled", false);
    }

    public boolean isCommentAllowed() {
        return preferences().getBoolean("comment_allowed", false);
    }

    public boolean isCompactMenuMode() {
        return preferences().getBoolean("compact_menu_mode", false);
    }

    public boolean isCrewSelectionMode() {
        return preferences().getBoolean("crew_selection_mode", false);
    }

    public boolean isCrewTypesEnabled() {
        return preferences().getBoolean("crew_types_enabled", false);
    }

    public boolean isExtendedCrewTypesMode() {
        return preferences().getBoolean("extended_crew_types_mode", false);
    }

    public boolean isFastMode() {
        // Unlike most flags here, fast mode defaults to on when the key was never stored.
        return preferences().getBoolean("fast_mode", true);
    }

    /**
     * On unless set: the menu's input screens (comment, phone, promo code, bonus) are placed in full
     * menu mode whatever else is on, in compact mode only with the bottom panel's additional group.
     */
    public boolean isFullMenuMode() {
        return preferences().getBoolean("full_menu_mode", true);
    }

    public boolean isFullMode() {
        return preferences().getBoolean("full_mode", false);
    }

    public boolean isLargeMainContainer() {
        return preferences().getBoolean("large_main_container", false);
    }

    public boolean isMinAuctionPriceAllowed() {
        return preferences().getBoolean("min_auction_price_allowed", false);
    }

    public boolean isOrderEditing() {
        return preferences().getBoolean("order_editing", false);
    }

    /** On unless set: the menu places its page pager and comes back to its start state in order mode. */
    public boolean isOrderModeEnabled() {
        return preferences().getBoolean("order_mode_enabled", true);
    }

    public boolean isPagedMenuEnabled() {
        return preferences().getBoolean("paged_menu_enabled", false);
    }

    public boolean isPreOrderEnabled() {
        return preferences().getBoolean("pre_order_enabled", false);
    }

    public boolean isPreScreenAvailable() {
        return preferences().getBoolean("pre_screen_available", false);
    }

    public boolean isPreScreenEnabled() {
        return preferences().getBoolean("pre_screen_enabled", false);
    }

    public boolean isPrepaymentEnabled() {
        return preferences().getBoolean("prepayment_enabled", false);
    }

    public boolean isResetOptionsEnabled() {
        return preferences().getBoolean("reset_options_enabled", false);
    }

    public boolean isTabbedMenuEnabled() {
        return preferences().getBoolean("tabbed_menu_enabled", false);
    }

    // Keys of the order form's choices: hasOrder tells whether any is set, resetOrder clears them.
    private static final String[] ORDER_KEYS = {"order_comment", "phone_number", "active_stop_index",
            "entrance", "promo_code",
            "requirements_filter", "requirements_selection", "selected_menu_option", "auction_price_enabled",
            "auction_price", "pre_order_time"};

    /**
     * Held in memory only and created once with this singleton; it is never written to the
     * preferences, so resetOrder leaves it as it is.
     */
    private final OrderDraft orderDraft = new OrderDraft();

    public OrderDraft getOrderDraft() {
        return orderDraft;
    }

    /** Holds the user's current order. */
    public OrdersProvider getOrderManager() {
        // Hands out the OrdersProvider singleton itself, so getCurrentOrder reads whatever order
        // that provider holds at the time.
        return OrdersProvider.getInstance();
    }

    public Order getCurrentOrder() {
        return getOrderManager().getCurrentOrder();
    }

    /**
     * True as soon as any one order key exists, whatever its value. A comment stored as an empty
     * string counts, while order_changed is not among the keys and never counts.
     */
    public boolean hasOrder() {
        for (String key : ORDER_KEYS) {
            if (preferences().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All removals go through one editor and one apply, so they land together. The crew type,
     * order_changed and the in-memory draft are left untouched.
     */
    public void resetOrder() {
        SharedPreferences.Editor editor = preferences().edit();
        for (String key : ORDER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void setOrderChanged(boolean changed) {
        preferences().edit().putBoolean("order_changed", changed).apply();
    }

    public void setOrderComment(String comment) {
        // Null removes the key, so hasOrder stops counting it; an empty string is stored and still
        // counts.
        putString("order_comment", comment);
    }

    /** The time the order is pre-ordered for, "HH:mm"; null without one. */
    public String getPreOrderTime() {
        return preferences().getString("pre_order_time", null);
    }

    public void setPreOrderTime(String time) {
        putString("pre_order_time", time);
    }

    public void setPhoneNumber(String phoneNumber) {
        putString("phone_number", phoneNumber);
    }

    public String getOrderComment() {
        return preferences().getString("order_comment", null);
    }

    public String getEntrance() {
        return preferences().getString("entrance", null);
    }

    public void setEntrance(String entrance) {
        putString("entrance", entrance);
    }

    public String getPromoCode() {
        return preferences().getString("promo_code", null);
    }

    public void setPromoCode(String promoCode) {
        putString("promo_code", promoCode);
    }

    public void setActiveStopIndex(int index) {
        // Stored as an int exactly as given; no range is checked here, so a negative index is kept
        // too.
        preferences().edit().putInt("active_stop_index", index).apply();
    }

    public void setRequirementsFilter(String filter) {
        putString("requirements_filter", filter);
    }

    public void setRequirementsSelection(String selection) {
        putString("requirements_selection", selection);
    }

    public boolean hasRequirements() {
        return preferences().contains("requirements_selection");
    }

    public boolean hasPaymentOptions() {
        // Reads AppState's in-memory options, not the preferences; true once setPaymentOptions has
        // been given a non-null value.
        return AppState.getInstance().getPaymentOptions() != null;
    }

    public void setSelectedMenuOption(int option) {
        preferences().edit().putInt("selected_menu_option", option).apply();
    }

    /** The auction price the user offers (set through MenuPreferences), or null without one. */
    public Double getSelectedAuction() {
        // The price counts only while auction_price_enabled is true; a stored price with the flag
        // off or unset still gives null.
        if (!preferences().getBoolean("auction_price_enabled", false)) {
            return null;
        }
        // With the flag on but no price stored, this gives 0.0 rather than null.
        return (double) preferences().getFloat("auction_price", 0f);
    }

    /** Drops the chosen crew type when it is a group. */
    public void resetCrewGroup() {
        // Only a group crew type is cleared; a plain type or no type stays as it was, unlike
        // resetCrewType, which always clears.
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        if (crewType != null && crewType.isGroup()) {
            CrewManager.getInstance().setSelectedCrewType(null);
        }
    }

    public void resetCrewType() {
        CrewManager.getInstance().setSelectedCrewType(null);
    }

    // A null value removes the key.
    private void putString(String key, String value) {
        // Each call opens its own editor and applies at once, so the next read in this process
        // already sees the change.
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }
}
