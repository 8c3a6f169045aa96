package app.reservations.ui;

/**
 * One service chosen for an appointment, as parsed from an "id:qty:price" entry. A price of -1
 * means no price was chosen and the service's stored price applies.
 */
public final class SelectedService {
    public long id;
    public int qty;
    public double price;
    public int duration;

    public SelectedService(long id, int qty, double price) {
        this.id = id;
        this.qty = qty;
        this.price = price;
    }
}
