package app.vehicles;

/** One vehicle row of ActVehiclesList. */
public final class VehicleItem {
    public long id;
    public long ownerId;
    public int vehicleType;
    public String registNumber;
}
