package gmin.app.reservations.ts.free.wellavia;

/** One file of the owner listed by ActWellaVia. */
public final class CuFileRow {
    /** File type (tc_cufile_f_type). */
    public int kind;
    /** _id of the file record. */
    public long recordId;
    /** True while the row is opened: details and rename shown. */
    public boolean editable;
}
