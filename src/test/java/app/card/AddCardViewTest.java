/*
 * Robolectric tests of the card entry screen. Each test starts AddCardActivity, takes its
 * AddCardView from the content frame and swaps the view's listener for one that records every
 * callback as a line of text. The tests type into the four fields, click their remove icons, send
 * editor actions to the cvv field and toggle the inputs. They then check the recorded lines, focus
 * and enabled state. In one case they check the result the activity returns once its own listener
 * is put back.
 */
package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.zenrenix.taxophone.R;

@RunWith(RobolectricTestRunner.class)
public class AddCardViewTest {

    /**
     * Index-matched with REMOVES: the i-th remove icon belongs to the i-th field, in number,
     * holder, date, cvv order.
     */
    private static final int[] EDITS = {R.id.card_number_edit, R.id.card_holder_edit, R.id.card_date_edit, R.id.card_cvv_edit};
    private static final int[] REMOVES = {R.id.card_number_remove, R.id.card_holder_remove, R.id.card_date_remove, R.id.card_cvv_remove};

    private final List<String> heard = new ArrayList<>();
    private AddCardActivity activity;
    private AddCardView view;
    /**
     * The listener the activity installed, kept so a test can restore it and reach the activity's
     * real result handling.
     */
    private AddCardView.CardInputListener host;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class);
        activity = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
        // The card view is taken as the first child of the activity's content frame.
        view = (AddCardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        host = view.getListener();
        view.setListener(new AddCardView.CardInputListener() {
            public void onNumberChanged(String value) { heard.add("number " + value); }
            public void onHolderChanged(String value) { heard.add("holder " + value); }
            public void onDateChanged(String value) { heard.add("date " + value); }
            public void onCvvChanged(String value) { heard.add("cvv " + value); }
            public void onCvvDone() { heard.add("done"); }
        });
    }

    /**
     * Inserts one character at a time at the cursor, as a keyboard would, so text watchers see
     * each keystroke rather than one paste.
     */
    private EditText type(int id, String keys) {
        EditText edit = view.findViewById(id);
        for (char key : keys.toCharArray()) {
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(key));
        }
        return edit;
    }

    private String last() {
        return heard.get(heard.size() - 1);
    }

    @Test
    public void removeIconClearsItsField() {
        // Each label ends in a space because the listener reports the value after the clear, so an
        // emptied number field is heard as "number " followed by an empty string.
        String[] names = {"number ", "holder ", "date ", "cvv "};
        for (int i = 0; i < EDITS.length; i++) {
            EditText edit = type(EDITS[i], "12");
            view.findViewById(REMOVES[i]).performClick();
            assertEquals("", edit.getText().toString());
            assertEquals(names[i], last());
            // After the clear, focus is expected to rest on the emptied field.
            assertTrue(edit.isFocused());
        }
    }

    @Test
    public void onlyCvvDoneIsConsumed() {
        EditText cvv = view.findViewById(R.id.card_cvv_edit);
        TextView.OnEditorActionListener action = shadowOf(cvv).getOnEditorActionListener();
        cvv.requestFocus();
        // Next is not handled: the listener returns false and nothing is recorded.
        assertFalse(action.onEditorAction(cvv, EditorInfo.IME_ACTION_NEXT, null));
        assertTrue(heard.isEmpty());
        assertTrue(action.onEditorAction(cvv, EditorInfo.IME_ACTION_DONE, null));
        assertEquals("done", last());
        // Done is consumed, reported once, and takes focus away from the cvv field.
        assertFalse(cvv.isFocused());
    }

    @Test
    public void cvvDoneReturnsTheTypedCard() {
        view.setListener(host);
        type(R.id.card_number_edit, "4111111111111111");
        type(R.id.card_holder_edit, "IVAN PETROV");
        type(R.id.card_date_edit, "1225");
        type(R.id.card_cvv_edit, "123").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent card = shadowOf(activity).getResultIntent();
        // The sixteen typed digits come back grouped by four with dashes, and the typed 1225 comes
        // back as 12/25.
        assertEquals("4111-1111-1111-1111", card.getStringExtra(AddCardActivity.EXTRA_NUMBER));
        assertEquals("IVAN PETROV", card.getStringExtra(AddCardActivity.EXTRA_HOLDER));
        assertEquals("12/25", card.getStringExtra(AddCardActivity.EXTRA_DATE));
        assertEquals("123", card.getStringExtra(AddCardActivity.EXTRA_CVV));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputsEnabledTogether() {
        // Off is checked before on, so the switch is exercised in both directions within one test.
        for (boolean enabled : new boolean[] {false, true}) {
            view.setInputsEnabled(enabled);
            for (int i = 0; i < EDITS.length; i++) {
                assertEquals(enabled, view.findViewById(EDITS[i]).isEnabled());
                assertEquals(enabled, view.findViewById(REMOVES[i]).isEnabled());
                assertEquals(enabled, view.findViewById(REMOVES[i]).isClickable());
            }
        }
    }
}
