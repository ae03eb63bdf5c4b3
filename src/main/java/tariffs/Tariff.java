package tariffs;

/** A tariff of the taxi service. */
public class Tariff {
}
