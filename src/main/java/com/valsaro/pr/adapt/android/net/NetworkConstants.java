/*
 * Declares an empty final class with no members.
 */
package com.valsaro.pr.adapt.android.net;

public final class NetworkConstants {}
