/*
 * Fixed set of carriers, each pairing an integer canonical id with a set of GID strings, of which
 * only the GID set is exposed through a getter.
 */
package com.valsaro.pr.adapt.telephony;

import java.util.Set;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.collections.SetsKt;

public enum Carrier {
    TMOBILE(1, SetsKt.setOf("544D")),
    METROPCS(1949, SetsKt.setOf("6D38")),
    GO_SMART(2064, SetsKt.setOf("4753")),
    /**
     * WALMART is given an empty GID set, so iterating its GIDs yields nothing.
     */
    WALMART(2476, SetsKt.emptySet()),
    UNIVISION(2083, SetsKt.setOf(new String[]{"4153", "554D", "6132"})),
    BRIGHTSPOT(2062, SetsKt.setOf("4C45"));

    /**
     * Built once from values() when the enum initializes and returned by getEntries without
     * copying.
     */
    private static final EnumEntries<Carrier> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int canonicalId;
    private final Set<String> gids;

    Carrier(int canonicalId, Set<String> gids) {
        this.canonicalId = canonicalId;
        this.gids = gids;
    }

    public static EnumEntries<Carrier> getEntries() {
        return $ENTRIES;
    }

    public final Set<String> getGids() {
        return gids;
    }
}
