/*
 * Loads the main menu's server data through a lazily created singleton that holds one MenuSettings
 * and one MenuData. Each load returns a Completable built with fromAction, so its requests run on
 * each subscription and not when load is called. MenuSettings copies the server's boolean flags
 * into the app's shared preferences. MenuData requests three entries one at a time, so a failure
 * in one is logged and the rest still load, and pushes the results into AppState and
 * RequirementsManager.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import logging.ErrorLogger;
import requirements.RequirementsManager;
import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;
import ru.zenrenix.taxophone.provider.requirements_provider.models.Requirement;
import server.Server;
import session.AppSession;
import state.AppState;

/** Requests to the taxi service's server. */
public class Api {

    private static Api instance;

    private final MenuSettings menuSettings = new MenuSettings();
    private final MenuData menuData = new MenuData();

    /**
     * Synchronized so that two threads calling this first at once still share one instance.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public MenuSettings getMenuSettings() {
        return menuSettings;
    }

    public MenuData getMenuData() {
        return menuData;
    }

    /** The menu's flags as the server gives them ("menu_settings": name to true/false). */
    public static class MenuSettings {

        /** Asks the server and keeps each flag in the app's settings under its name. */
        public Completable load() {
            return Completable.fromAction(() -> {
                // A reply that is not a JSONObject throws here, and the Completable fails with
                // nothing written.
                JSONObject flags = (JSONObject) Server.getInstance().request("menu_settings");
                SharedPreferences.Editor editor = TaxophoneApplication.instance()
                        .getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit();
                for (Iterator<String> names = flags.keys(); names.hasNext(); ) {
                    String name = names.next();
                    editor.putBoolean(name, flags.getBoolean(name));
                }
                // The edits are applied only after the loop, so if any flag's getBoolean throws,
                // none of the flags are saved.
                editor.apply();
            });
        }
    }

    /**
     * The order form's data as the server gives it: "crew_types", "payment_options" and "fare".
     * Each entry goes into AppState (offered and default requirements into RequirementsManager); a
     * missing or broken entry is logged and the others still load.
     */
    public static class MenuData {

        public Completable load() {
            return Completable.fromAction(() -> {
                // The try in read covers the request, the cast and the parsing, so a bad
                // crew_types entry leaves AppState's crew types as they were.
                read("crew_types", items -> AppState.getInstance().setCrewTypes(readCrewTypes((JSONArray) items)));
                read("payment_options", value -> {
                    JSONObject payment = (JSONObject) value;
                    JSONArray names = payment.getJSONArray("options");
                    List<String> options = new ArrayList<>();
                    for (int i = 0; i < names.length(); i++) {
                        options.add(names.getString(i));
                    }
                    // getDouble throws when "auction_cost" is absent, so options without a cost
                    // are not stored.
                    AppState.getInstance().setPaymentOptions(new PaymentOptions(payment.getDouble("auction_cost"), options));
                });
                // The tariff's fare: not one the order fixed.
                read("fare", fare -> AppState.getInstance().setFare(((Number) fare).doubleValue(), false));
            });
        }

        /**
         * Any Exception is caught, including a ClassCastException from a cast in apply, so one
         * entry's failure never stops the next read.
         */
        private static void read(String entry, Consumer<Object> apply) {
            try {
                apply.accept(Server.getInstance().request(entry));
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        }

        // A group comes before its members, which name it by its "id".
        private static List<CrewType> readCrewTypes(JSONArray items) throws Exception {
            // byId resolves each item's "group" against types read earlier in the array, so a
            // member listed before its group gets a null group.
            List<CrewType> crewTypes = new ArrayList<>();
            Map<String, CrewType> byId = new HashMap<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONArray names = item.optJSONArray("options");
                CrewType.Option[] options = new CrewType.Option[names == null ? 0 : names.length()];
                for (int j = 0; j < options.length; j++) {
                    // Locale.ROOT keeps the upper-casing independent of the device locale, so a
                    // name such as "x" becomes "X". A name with no matching constant makes valueOf
                    // throw, and the whole crew_types entry fails.
                    options[j] = CrewType.Option.valueOf(names.getString(j).toUpperCase(Locale.ROOT));
                }
                // With no "kind" the default "taxi" is upper-cased to TAXI.
                CrewType crewType = new CrewType(item.optBoolean("show_arrival_by_default"),
                        item.optBoolean("pre_order_supported"), item.optBoolean("simple_service"),
                        CrewType.Kind.valueOf(item.optString("kind", "taxi").toUpperCase(Locale.ROOT)),
                        byId.get(item.optString("group")), options);
                // Requirements are registered per item while reading, so if a later item throws,
                // earlier types keep their requirements in RequirementsManager even though
                // AppState is not updated.
                JSONArray defaults = item.optJSONArray("default_requirements");
                if (defaults != null) {
                    RequirementsManager.getInstance().setDefaultRequirements(crewType, readRequirements(defaults));
                }
                JSONArray offered = item.optJSONArray("requirements");
                if (offered != null) {
                    RequirementsManager.getInstance().setOfferedRequirements(crewType, readRequirements(offered));
                }
                // The type is stored only after it is built, so its own "group" lookup cannot find
                // itself.
                byId.put(item.optString("id"), crewType);
                crewTypes.add(crewType);
            }
            return crewTypes;
        }

        private static List<Requirement> readRequirements(JSONArray items) throws Exception {
            List<Requirement> requirements = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject requirement = items.getJSONObject(i);
                // "name" is required; "paid" defaults to false when absent.
                requirements.add(new Requirement(requirement.getString("name"), requirement.optBoolean("paid")));
            }
            return requirements;
        }
    }
}
