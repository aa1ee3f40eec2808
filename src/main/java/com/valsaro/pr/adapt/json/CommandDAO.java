/*
 * Holds one command record for serialization: identifiers, parameters, status and a nested
 * GsonSerializable result. It has no accessors, so its private fields are reachable only by
 * reflection.
 */
package com.valsaro.pr.adapt.json;

import java.util.ArrayList;

@Deprecated
public class CommandDAO implements GsonSerializable {
    private static final long serialVersionUID = -5355900404274329160L;
    private String identifier;
    private String timestamp;
    private int commandVersion;
    private String command;
    private ArrayList<String> parameters;
    private String status;
    private String integratorExtras;
    private GsonSerializable results;
    private Integer dependencyId;
    private String dependencyType;

    private Integer localId;

    @Override
    public String toString() {
        // Only results is printed; the other fields are left out of the string.
        return "CommandDAO{" +
                "results=" + this.results +
                '}';
    }

}
