package ru.zenrenix.taxophone.view.view.main_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crewtypes.CrewManager;
import menu.MenuScreen;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;

@RunWith(RobolectricTestRunner.class)
public class MenuChildViewsTest {

    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    @Test
    public void crewTypeTapSelectsThenOpensDetails() {
        CrewType economy = new CrewType(false, false, false);
        CrewType comfort = new CrewType(true, true, false);
        CrewManager.getInstance().setSelectedCrewType(null);
        CrewTypeSelectView view = new CrewTypeSelectView(activity);
        view.setListener(listener(CrewTypeSelectView.Listener.class));
        view.setCrewTypes(Arrays.asList(economy, comfort));
        ViewGroup items = view.findViewById(R.id.mv_crew_select_items);

        items.getChildAt(1).performClick();
        items.getChildAt(1).performClick();
        view.setPartialSelectable(true);

        assertSame(comfort, CrewManager.getInstance().getSelectedCrewType());
        assertEquals(Arrays.asList("setCrewTypeSelectable[true]", "setCrewTypeEnabled[true]", "refreshCrewTypeState",
                "onCrewTypeChanged", "onCrewTypeSelected[" + comfort + "]"), calls);
        assertFalse(items.getChildAt(0).isEnabled());
    }

    @Test
    public void invoiceBackDropsUnconfirmedAmount() {
        MenuInvoiceView view = new MenuInvoiceView(activity);
        view.setListener(listener(MenuInvoiceView.Listener.class));
        EditText amount = view.findViewById(R.id.mv_invoice_amount);
        amount.setText("250");
        amount.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        amount.setText("9");
        calls.clear();

        view.handleBackPress();

        assertEquals(250, view.getValue(), 0);
        assertEquals(Arrays.asList("notifyValueChanged", "updateFooterButtonState[250.0]"), calls);
    }

    @Test
    public void bottomTabClosesItsOpenScreenAndBusModeAsksForUpdateOnce() {
        ExpandableDetailView view = new ExpandableDetailView(activity);
        view.setListener(listener(ExpandableDetailView.Listener.class));
        view.setDisplayingType(MenuScreen.SELECTING_PAYMENT_OPTIONS);

        view.findViewById(R.id.mv_tab_payment).performClick();
        crewtypes.CrewManager.getInstance().setSelectedCrewType(new ru.zenrenix.taxophone.provider.crew_types_provider
                .models.CrewType(false, false, false, ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType.Kind.BUS, null));
        view.setDisplayingType(MenuScreen.BUS_SELECTED);
        view.setDisplayingType(MenuScreen.BUS_SELECTED);
        crewtypes.CrewManager.getInstance().setSelectedCrewType(null);

        assertEquals(Arrays.asList("onBottomTabChanged", "onDisplayStateChanged[NOTHING_SELECTED]",
                "refreshTabsAndButton", "updateBottomView"), calls);
    }
}
