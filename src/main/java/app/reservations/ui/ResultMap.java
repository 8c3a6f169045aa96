/*
 * Declares a raw-typed HashMap subclass that adds no members.
 */
package app.reservations.ui;

import java.util.HashMap;

public final class ResultMap extends HashMap {
}
