package panels;

/** Map panel. */
public class MapPanel {
}
