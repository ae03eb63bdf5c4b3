// Stands in for the taxi service's server, which cannot be reached here. It answers from a JSON file written by
// whoever runs the app, named by the setting "server_data": request("a", "b") is that file's entry a.b.
// placeOrder(order) keeps the order in the file's orders history under a new id and answers with it;
// upload(path) keeps a copy of the file in "uploads" beside the data file and returns the copy's path.
package server;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zenrenix.taxophone.TaxophoneApplication;
import session.AppSession;

public class Server {

    public static final String KEY_DATA_FILE = "server_data";

    private static Server instance;

    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    public Object request(String... path) throws IOException, JSONException {
        Object value = data();
        for (String name : path) {
            value = ((JSONObject) value).get(name);
        }
        return value;
    }

    /** Keeps the order in "orders_history" under a new "order_id" and the current "date"; returns the kept entry. */
    public synchronized JSONObject placeOrder(JSONObject order) throws IOException, JSONException {
        JSONObject data = data();
        JSONArray history = data.optJSONArray("orders_history");
        if (history == null) {
            history = new JSONArray();
            data.put("orders_history", history);
        }
        int lastId = 0;
        for (int i = 0; i < history.length(); i++) {
            lastId = Math.max(lastId, history.getJSONObject(i).optInt("order_id"));
        }
        order.put("order_id", String.valueOf(lastId + 1));
        order.put("date", new SimpleDateFormat("MMM d, HH:mm", Locale.US).format(new Date()));
        history.put(order);
        Files.write(dataFile().toPath(), data.toString(2).getBytes(StandardCharsets.UTF_8));
        return order;
    }

    public String upload(String path) throws IOException {
        File folder = new File(dataFile().getAbsoluteFile().getParentFile(), "uploads");
        folder.mkdirs();
        File copy = new File(folder, new File(path).getName());
        Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    private JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
    }

    private File dataFile() throws FileNotFoundException {
        String path = TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_DATA_FILE, null);
        if (path == null) {
            throw new FileNotFoundException("no server data: the setting " + KEY_DATA_FILE + " names no file");
        }
        return new File(path);
    }
}
