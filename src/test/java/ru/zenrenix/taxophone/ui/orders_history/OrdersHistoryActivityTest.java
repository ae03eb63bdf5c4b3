/*
 * Robolectric tests of the orders history screen. Each test launches the activity against a JSON
 * server data file written into a temporary folder and registered in the app's shared preferences.
 * It then drives the order list and the camera, gallery and confirm controls, and checks the shown
 * text, the agreement image and the error log. RxJava's io and single schedulers are replaced with
 * trampoline before each test and reset after it, so background loads run on the calling thread,
 * and idling the main looper flushes their results to the views.
 */
package ru.zenrenix.taxophone.ui.orders_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import logging.ErrorLogger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.zenrenix.taxophone.R;
import server.Server;
import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class OrdersHistoryActivityTest {

    /**
     * Body of the server JSON without its outer braces, which launch adds. It holds two orders,
     * each with an order_states entry keyed by order id. Tests build variants with String.replace:
     * dropping order 2's entry, or splicing a third order in before the array's closing "}}],",
     * which occurs only once.
     */
    private static final String HISTORY = "orders_history: ["
            + "{order_id: '1', date: 'May 1', address: 'Mira 5', crew: {id: '7', driver: 'Ivan', car: 'Kia', number: 'A1'}},"
            + "{order_id: '2', date: 'May 2', address: 'Lenina 3', crew: {id: '8', driver: 'Oleg', car: 'Lada', number: 'B2'}}],"
            + "order_states: {'1': {crew_id: '7'}, '2': {crew_id: '8'}}";

    /**
     * A fresh directory for each test. It holds the data file, the agreement picture and the
     * gallery files, and the assertions expect the uploaded copies in its uploads subdirectory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runIoWorkInPlace() {
        // Trampoline runs each scheduled task at once on the scheduling thread, so a load started
        // by a launch or a click has finished before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Clears both handlers so the replaced schedulers do not reach later tests in the same
        // JVM.
        RxJavaPlugins.reset();
    }

    private OrdersHistoryActivity launch(String json) throws Exception {
        // With null no data-file path is stored, so the screen's load has nothing to read, and
        // failedLoadIsLogged relies on that; newFile throws on a taken name, so launch runs once
        // per test.
        if (json != null) {
            File data = folder.newFile("server.json");
            Files.write(data.toPath(), ("{" + json + "}").getBytes());
            // commit writes synchronously, so the path is stored before the activity is created
            // and reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString(Server.KEY_DATA_FILE, data.getPath()).commit();
        }
        OrdersHistoryActivity activity = Robolectric.buildActivity(OrdersHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void pick(OrdersHistoryActivity activity, int position) {
        // The click goes through the list's item click listener, and the idle lets that item's
        // details reach the views.
        shadowOf((ListView) activity.findViewById(R.id.orders_history_list)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void historyReachesTheList() throws Exception {
        ListView list = launch(HISTORY).findViewById(R.id.orders_history_list);
        // Each adapter item is the order's date and address joined by ", ". Item 1 is the second
        // order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("May 2, Lenina 3", list.getAdapter().getItem(1));
    }

    @Test
    public void failedLoadIsLoggedAndTheScreenStaysUsable() throws Exception {
        OrdersHistoryActivity activity = launch(null);
        assertTrue(ShadowLog.getLogsForTag(ErrorLogger.TAG).get(0).msg.contains(Server.KEY_DATA_FILE));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.orders_history_gallery).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private String withAgreementOfOrder1(String history) throws Exception {
        // Writes a real 4x4 PNG so the screen has a picture it can decode, then maps order 1 to
        // its path in an agreements object. The leading comma joins it to the history body.
        File picture = folder.newFile("agreement.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return history + ", agreements: {'1': '" + picture + "'}";
    }

    @Test
    public void agreementPictureAppearsAfterTheCheckAndItsFailureIsLogged() throws Exception {
        OrdersHistoryActivity activity = launch(withAgreementOfOrder1(HISTORY));
        ImageView agreement = activity.findViewById(R.id.orders_history_agreement);
        pick(activity, 0);
        // Picking order 1 shows the decoded picture with nothing logged. Picking order 2, which
        // has no agreement, then logs exactly one error.
        assertNotNull(((BitmapDrawable) agreement.getDrawable()).getBitmap());
        assertTrue(ShadowLog.getLogsForTag(ErrorLogger.TAG).isEmpty());
        pick(activity, 1);
        assertEquals(1, ShadowLog.getLogsForTag(ErrorLogger.TAG).size());
    }

    @Test
    public void aSecondPickClearsTheFirstsDetails() throws Exception {
        // Order 2 loses its order_states entry here, so picking it shows no crew.
        OrdersHistoryActivity activity = launch(withAgreementOfOrder1(HISTORY.replace(", '2': {crew_id: '8'}", "")));
        ImageView agreement = activity.findViewById(R.id.orders_history_agreement);
        pick(activity, 0);
        assertEquals("Ivan, Kia, A1", text(activity, R.id.orders_history_crew));
        assertNotNull(((BitmapDrawable) agreement.getDrawable()).getBitmap());
        pick(activity, 1);
        assertEquals("", text(activity, R.id.orders_history_crew));
        // The view must keep a BitmapDrawable whose bitmap is null; a null drawable would make
        // this line throw.
        assertNull(((BitmapDrawable) agreement.getDrawable()).getBitmap());
        assertTrue(ShadowLog.getLogsForTag(ErrorLogger.TAG).get(1).msg.endsWith("the order has no agreement picture"));
    }

    @Test
    public void confirmingPhotosShowsTheUploadedPhotosCapturedByTheCallback() throws Exception {
        OrdersHistoryActivity activity = launch(HISTORY);
        String uploads = new File(folder.getRoot(), "uploads").getPath();
        // The camera result carries its picture as a Bitmap in the "data" extra. Confirming saves
        // it in uploads as photo_ followed by digits and .jpg.
        activity.findViewById(R.id.orders_history_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.orders_history_confirm).performClick();
        assertTrue(text(activity, R.id.orders_history_photos).matches(uploads + "/photo_\\d+\\.jpg"));

        File a = folder.newFile("a.jpg");
        File b = folder.newFile("b.jpg");
        // a.jpg stays empty and b.jpg gets 2 bytes, so the copy's length shows that the bytes were
        // copied.
        Files.write(b.toPath(), new byte[] {1, 2});
        activity.findViewById(R.id.orders_history_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        ClipData clip = new ClipData("photos", new String[] {"image/*"}, new ClipData.Item(Uri.fromFile(a)));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.orders_history_confirm).performClick();
        // Only the two gallery picks are listed, one per line, so the camera photo confirmed
        // earlier is no longer shown.
        assertEquals(uploads + "/a.jpg\n" + uploads + "/b.jpg", text(activity, R.id.orders_history_photos));
        assertEquals(2, new File(uploads, "b.jpg").length());
    }

    @Test
    public void aPickTappedBeforeTheEarlierPicksAnswersShowsOnlyItsOwn() throws Exception {
        // Adds a third order with no crew and no order_states entry. Only order 1 has an
        // agreement.
        OrdersHistoryActivity activity = launch(withAgreementOfOrder1(
                HISTORY.replace("}}],", "}}, {order_id: '3', date: 'May 3', address: 'Gagarina 1'}],")));
        ImageView agreement = activity.findViewById(R.id.orders_history_agreement);
        // Each pair is an unflushed first click followed by a second pick. The expected crew is
        // the second pick's: order 2's crew, then empty twice for order 3. No second pick is order
        // 1, so no agreement may show, although the first two first clicks target order 1.
        int[][] picks = {{0, 1}, {0, 2}, {1, 2}};
        String[] crews = {"Oleg, Lada, B2", "", ""};
        for (int i = 0; i < picks.length; i++) {
            // No idle follows this click, so its details are still pending when the next pick
            // idles the looper. The later pick must win.
            shadowOf((ListView) activity.findViewById(R.id.orders_history_list)).performItemClick(picks[i][0]);
            pick(activity, picks[i][1]);
            assertEquals(crews[i], text(activity, R.id.orders_history_crew));
            assertNull(((BitmapDrawable) agreement.getDrawable()).getBitmap());
        }
    }
}
