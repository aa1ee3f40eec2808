/*
 * Single-method predicate deciding whether the given phone ids satisfy a set of match criteria.
 */
package com.valsaro.pr.adapt.telephony;

import java.util.Set;

public interface CarrierMatcher {
    boolean matches(PhoneIds ids, Set<String> matchCriteria);
}
