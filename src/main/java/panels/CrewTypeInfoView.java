package panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import ru.zenrenix.taxophone.view.view.base.BaseFormView;

/**
 * Info panel of a crew type, or of the offer site, a partner crew type or becoming a driver by
 * its work mode. Its details are shown on request; extra info and clearing go to the listener.
 */
public class CrewTypeInfoView extends BaseFormView {

    public enum WorkMode {
        OFFER_SITE, PARTNER_CREW_TYPE, BECOME_DRIVER
    }

    private final TextView titleView;
    private final TextView infoView;
    private Listener listener;

    public CrewTypeInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_panel_crew_info, this, true);
        titleView = findViewById(R.id.panel_crew_info_title);
        infoView = findViewById(R.id.panel_crew_info_text);
        findViewById(R.id.panel_crew_info_extra).setOnClickListener(v -> {
            if (listener != null) {
                listener.onExtraInfoClick();
            }
        });
        findViewById(R.id.panel_crew_info_clear).setOnClickListener(v -> {
            if (listener != null) {
                listener.clearCrewTypeInfo();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setWorkMode(WorkMode workMode) {
        titleView.setText(workMode == WorkMode.OFFER_SITE ? R.string.panels_offer_site
                : workMode == WorkMode.PARTNER_CREW_TYPE ? R.string.panels_partner : R.string.panels_become_driver);
        infoView.setText(workMode == WorkMode.OFFER_SITE ? R.string.panels_offer_site_info
                : workMode == WorkMode.PARTNER_CREW_TYPE ? R.string.panels_partner_info : R.string.panels_become_driver_info);
    }

    /** The panel opens folded for the crew type it shows (none on the offer and become-driver screens). */
    public void setCrewType(CrewType crewType) {
        clearInfo();
    }

    public void showInfo() {
        infoView.setVisibility(View.VISIBLE);
    }

    public void clearInfo() {
        infoView.setVisibility(View.GONE);
    }

    /** Back on the shown panel hides the details first. */
    public boolean handleBackPress() {
        if (!isAttachedToWindow() || infoView.getVisibility() != View.VISIBLE) {
            return false;
        }
        clearInfo();
        return true;
    }

    public interface Listener {
        void clearCrewTypeInfo();

        void onExtraInfoClick();
    }
}
