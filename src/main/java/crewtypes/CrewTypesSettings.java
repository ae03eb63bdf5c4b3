package crewtypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import animation.AnimationStep;
import features.FeatureFlags;
import menu.DisplayingType;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.TaxophoneApplication;
import ru.zenrenix.taxophone.provider.crew_types_provider.models.CrewType;
import session.AppSession;
import settings.AppSettings;
import state.AppState;

/**
 * The main menu's crew-type settings and animation sequencer. It tells which of the menu's parts
 * (crew types, their info view, the bottom view) the settings and crew types call for, and builds
 * the queues the AnimationRunner plays: a show queue brings the parts of a screen in around the
 * caller's steps; a hide queue fades out the panel of the main container before the next one is placed.
 */
public class CrewTypesSettings {

    private final ViewGroup allMenuContainer;
    private final View bottomView;
    private final View crewTypesInfoView;
    private final View crewTypesView;
    private final List<View> crewViews = new ArrayList<>();
    private DisplayingType displayingType = DisplayingType.NOTHING_SELECTED;
    private int bottomViewHeight;

    public CrewTypesSettings(ViewGroup allMenuContainer, View bottomView, View crewTypesInfoView, View crewTypesView) {
        this.allMenuContainer = allMenuContainer;
        this.bottomView = bottomView;
        this.crewTypesInfoView = crewTypesInfoView;
        this.crewTypesView = crewTypesView;
    }

    /** After the menu's first layout: the bottom view's full height is known. */
    public void onLayoutReady(ViewGroup container) {
        bottomViewHeight = bottomView.getHeight();
    }

    public int getBottomViewHeight() {
        return bottomViewHeight;
    }

    /** A crew view the host adds; it comes and goes with the crew types. */
    public void attachCrewView(View crewView) {
        crewViews.add(crewView);
    }

    /** Records the screen on show; show queues record theirs as they are built. */
    public void setDisplayingType(DisplayingType displayingType) {
        this.displayingType = displayingType;
    }

    public void setDisplayState(DisplayingType displayingType) {
        setDisplayingType(displayingType);
    }

    public void onDisplayingTypeChanged(DisplayingType displayingType) {
        setDisplayingType(displayingType);
    }

    // Flags: what the settings and the offered crew types call for.

    public boolean isEnabled() {
        return AppSettings.getInstance().isCrewTypesEnabled() && CrewManager.getInstance().hasCrewTypes();
    }

    public boolean isCrewTypesEnabled() {
        return isEnabled();
    }

    public boolean isCrewTypesContainerEnabled() {
        return isEnabled();
    }

    /** The crew types strip is on screen: enabled, with more than one type to choose from. */
    public boolean isCrewTypesShown() {
        return isEnabled() && CrewManager.getInstance().shouldShowCrewTypes(AppSettings.getInstance().isBottomMenuEnabled());
    }

    public boolean needsBusTypesView() {
        return isCrewTypesShown();
    }

    /** The crew types info view (tabs) is used in the extended crew types mode. */
    public boolean needsCrewTypesView() {
        return AppSettings.getInstance().isExtendedCrewTypesMode();
    }

    public boolean hasCrewTypes() {
        return CrewManager.getInstance().hasCrewTypes();
    }

    public boolean hasAdditionalGroup() {
        return AppSettings.getInstance().isAdditionalGroupEnabled();
    }

    public boolean showsAdditionalGroupOnMain() {
        return hasAdditionalGroup() && AppSettings.getInstance().isAdditionalGroupShown();
    }

    /** In fast mode the buttons panel stays on screen, so the bottom view is kept. */
    public boolean keepsBottomView() {
        return AppSettings.getInstance().isFastMode() && AppSettings.getInstance().isButtonsPanelEnabled();
    }

    /** The crew pager is hidden with one crew type or none. */
    public boolean isPagerHidden() {
        return AppState.getInstance().getCrewTypes(false).size() <= 1;
    }

    public boolean isPartnerAllowed() {
        return TaxophoneApplication.instance().getSharedPreferences(AppSession.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("partner_allowed", false);
    }

    public boolean isPreOrderAvailable() {
        CrewType crewType = getSelectedCrewType();
        return AppSettings.getInstance().isPreOrderEnabled() && crewType != null && crewType.isPreOrderSupported();
    }

    /** The bottom view has a collapsed form in order mode. */
    public boolean hasCollapsedBottom() {
        return AppSettings.getInstance().isOrderModeEnabled();
    }

    /** Without the crew groups feature a group is shown in the simple bottom menu instead of the pager. */
    public boolean useSimpleCrewGroupView() {
        return !FeatureFlags.getInstance().isCrewGroupsEnabled();
    }

    /** The chosen crew type; a bus counts as none, since the bus mode's screen keeps the strip to choose another. */
    public CrewType getSelectedCrewType() {
        CrewType crewType = CrewManager.getInstance().getSelectedCrewType();
        return crewType != null && crewType.isBus() ? null : crewType;
    }

    /** The one crew type the service offers without listing it, or null when there is not exactly one. */
    public CrewType getSingleHiddenCrewType() {
        List<CrewType> hidden = AppState.getInstance().getCrewTypes(true);
        hidden.removeAll(AppState.getInstance().getCrewTypes(false));
        return hidden.size() == 1 ? hidden.get(0) : null;
    }

    // Queues. Show queues: the first step, the screen's parts faded in, the other steps (null steps are left out).

    public Queue<AnimationStep> createShowQueue(DisplayingType type, Runnable... steps) {
        Queue<AnimationStep> queue = new ArrayDeque<>();
        List<Runnable> given = new ArrayList<>(Arrays.asList(steps));
        if (!given.isEmpty()) {
            addAction(queue, given.remove(0));
        }
        queue.add(AnimationStep.fade(() -> partsOf(type), 1f));
        for (Runnable step : given) {
            addAction(queue, step);
        }
        displayingType = type;
        return queue;
    }

    public Queue<AnimationStep> buildQueue(DisplayingType type, Runnable... steps) {
        return createShowQueue(type, steps);
    }

    public Queue<AnimationStep> createStartQueue(DisplayingType type, Runnable... steps) {
        return createShowQueue(type, steps);
    }

    /** Fades out the panel of the main container and gives it its alpha back for when it returns. */
    public Queue<AnimationStep> createHideQueue() {
        Queue<AnimationStep> queue = new ArrayDeque<>();
        queue.add(AnimationStep.fade(this::mainPanel, 0f));
        queue.add(AnimationStep.action(() -> {
            for (View view : mainPanel()) {
                view.setAlpha(1f);
            }
        }));
        return queue;
    }

    public Queue<AnimationStep> currentQueue() {
        return createHideQueue();
    }

    public Queue<AnimationStep> createDefaultHideQueue() {
        return createHideQueue();
    }

    public Queue<AnimationStep> createDefaultQueue() {
        return createHideQueue();
    }

    /** The hide queue; full also resets the parts of the recorded screen to their shown state; then step. */
    public Queue<AnimationStep> createResetQueue(boolean full, Runnable step) {
        Queue<AnimationStep> queue = createHideQueue();
        if (full) {
            queue.add(AnimationStep.action(() -> {
                for (View view : partsOf(displayingType)) {
                    view.setAlpha(1f);
                    view.setTranslationY(0f);
                }
            }));
        }
        addAction(queue, step);
        return queue;
    }

    public Queue<AnimationStep> buildEndQueue(boolean full, Runnable step) {
        return createResetQueue(full, step);
    }

    public Queue<AnimationStep> createHideQueue(boolean full, Runnable step) {
        return createResetQueue(full, step);
    }

    private static void addAction(Queue<AnimationStep> queue, Runnable step) {
        if (step != null) {
            queue.add(AnimationStep.action(step));
        }
    }

    // The parts a screen shows; screens over the whole menu (offer, partner, become driver) show none.
    private List<View> partsOf(DisplayingType type) {
        if (type == DisplayingType.OFFER || type == DisplayingType.PARTNER || type == DisplayingType.FRAME_PARTNER
                || type == DisplayingType.BECOME_DRIVER) {
            return Collections.emptyList();
        }
        List<View> parts = new ArrayList<>(crewViews);
        parts.add(bottomView);
        if (needsBusTypesView()) {
            parts.add(crewTypesView);
        }
        if (needsCrewTypesView()) {
            parts.add(crewTypesInfoView);
        }
        return parts;
    }

    private List<View> mainPanel() {
        ViewGroup mainContainer = allMenuContainer.findViewById(R.id.main_view_container);
        return mainContainer == null || mainContainer.getChildCount() == 0
                ? Collections.emptyList() : Collections.singletonList(mainContainer.getChildAt(0));
    }
}
