package app.reservations.ui;

/**
 * One line of a services summary: a service name (or the summary marker "S00R00U00N") as key, its
 * duration and price text as value, the price carried by the line and the service id (-1 for the
 * summary line).
 */
public final class KeyValuePair {
    public final String key;
    public final String value;
    public final double price;
    public final long id;

    public KeyValuePair(String key, String value, double price, long id) {
        this.key = key;
        this.value = value;
        this.price = price;
        this.id = id;
    }
}
