/*
 * Four states whose toString gives a lower-case label such as "on". fromBoolean maps true to ON
 * and false to OFF.
 */
package com.valsaro.pr.adapt.support.net.volte;

public enum  VoLteStatus {
    UNAVAILABLE("unavailable"),
    ON("on"),
    OFF("off"),
    UNDEFINED("undefined");

    private String name;

    public static VoLteStatus fromBoolean(boolean b) {
        return b ? ON : OFF;
    }

    VoLteStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
