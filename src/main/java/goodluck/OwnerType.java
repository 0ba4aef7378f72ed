/*
 * Kinds of dialog owner; fromOrdinal turns a saved ordinal back into a constant, or NONE when out
 * of range.
 */
package goodluck;

public enum OwnerType {
    FRAGMENT, NONE, VIEW;

    static OwnerType fromOrdinal(final int value) {
        return (value < 0) || (value >= OwnerType.values().length) ? OwnerType.NONE : OwnerType.values()[value];
    }
}
