package api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

import io.reactivex.Completable;
import r8.b_2;
import ru.zenrenix.taxophone.TaxophoneApplication;
import server.Server;
import session.AppSession;

/** Requests to the taxi service's server. */
public class Api {

    private static Api instance;

    private final MenuSettings menuSettings = new MenuSettings();

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public MenuSettings getMenuSettings() {
        return menuSettings;
    }

    /** The menu's flags as the server gives them ("menu_settings": name to true/false). */
    public static class MenuSettings {

        /** Asks the server and keeps each flag in the app's settings under its name. */
        public b_2 load() {
            return new b_2(Completable.fromAction(() -> {
                JSONObject flags = (JSONObject) Server.getInstance().request("menu_settings");
                SharedPreferences.Editor editor = TaxophoneApplication.instance()
                        .getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE).edit();
                for (Iterator<String> names = flags.keys(); names.hasNext(); ) {
                    String name = names.next();
                    editor.putBoolean(name, flags.getBoolean(name));
                }
                editor.apply();
            }));
        }
    }
}
