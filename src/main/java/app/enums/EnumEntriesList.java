/*
 * List view over an enum's constants that answers contains and index lookups from the element's
 * ordinal instead of scanning. It relies on each constant sitting at the position of its own
 * ordinal, as in an enum's values array; a lookup reads that one slot and compares by identity.
 * The generic List methods reject non-Enum arguments before delegating to the typed versions.
 */
package app.enums;

import app.constants.SoundProfileActions;

import listsupport.ArrayAccess;
import listsupport.BaseList;

import runtime.NullChecks;

import java.io.Serializable;

final class EnumEntriesList extends BaseList implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        NullChecks.checkParameterNotNull(entries, SoundProfileActions.entriesArgumentName);
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        return containsEnum((Enum) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfEnum((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfEnum((Enum) obj);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    public boolean containsEnum(Enum element) {
        NullChecks.checkParameterNotNull(element, "element");
        // The slot at the ordinal must hold this exact object. With entries A, B, the constant B
        // has ordinal 1 and entries[1] is B, so the result is true. A constant of another enum
        // with ordinal 1 is not that object, so the result is false.
        return ((Enum) ArrayAccess.getOrNull(this.entries, element.ordinal())) == element;
    }

    @Override
    public Enum get(int i) {
        // Checks the index against the array length before indexing.
        BaseList.Companion.checkElementIndex(i, this.entries.length);
        return this.entries[i];
    }

    public int indexOfEnum(Enum element) {
        NullChecks.checkParameterNotNull(element, "element");
        int ordinal = element.ordinal();
        // The ordinal doubles as the index when its slot holds this constant, so a match with
        // ordinal 2 returns 2; otherwise the result is -1.
        return ((Enum) ArrayAccess.getOrNull(this.entries, ordinal)) != element ? -1 : ordinal;
    }

    // Each constant occurs once, so the last index is the first one.
    public int lastIndexOfEnum(Enum element) {
        NullChecks.checkParameterNotNull(element, "element");
        return indexOf(element);
    }
}
