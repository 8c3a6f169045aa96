package gmin.app.reservations.ts.free;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the file manager's entries by name, ignoring case.
 */
public final class FileNameComparator implements Comparator<File> {
    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
