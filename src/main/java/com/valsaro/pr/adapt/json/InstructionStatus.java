/*
 * Bundles instruction and command lists with two int positions, which read as 0 until they are
 * assigned.
 */
package com.valsaro.pr.adapt.json;

import java.util.ArrayList;

@Deprecated
public class InstructionStatus implements GsonSerializable {
    private static final long serialVersionUID = 3198585468118516463L;
    private ArrayList<InstructionDAO> instructionsDAO;
    private ArrayList<CommandDAO> commandToReport;
    private int currentInstructionIndex;
    private int currentCommandIndex;
}
