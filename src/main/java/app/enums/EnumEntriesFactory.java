/*
 * Wraps an enum constant array in an EnumEntriesList backed by that same array, after rejecting a
 * null array.
 */
package app.enums;

import runtime.NullChecks;

public abstract class EnumEntriesFactory {
    public static final EnumEntries enumEntries(Enum[] entries) {
        NullChecks.checkParameterNotNull(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
