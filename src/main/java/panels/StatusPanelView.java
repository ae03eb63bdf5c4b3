package panels;

/** Status panel. */
public class StatusPanelView {
}
