/*
 * Empty final class in the calreza package, with no members.
 */
package app.calreza;

public final class CalreZaHolder {
}
