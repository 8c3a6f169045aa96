package app.reservations.ui;

import java.util.ArrayList;

/**
 * The people reached by a group message, as three lists kept aligned by index: their names, their
 * phone numbers, and one text per person (filled with the message before it is handed to the SMS
 * service).
 */
public final class PersonsResult {
    public ArrayList<String> names;
    public ArrayList<String> telNumbers;
    public ArrayList<String> extras;
}
