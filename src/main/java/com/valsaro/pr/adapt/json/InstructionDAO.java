/*
 * Describes one instruction for serialization: identifying strings, the integrator package, an
 * ordered list of CommandDAO entries, optional SkuAssignmentData, and an overall success flag with
 * its error reason.
 */
package com.valsaro.pr.adapt.json;

import java.util.ArrayList;

@Deprecated
public class InstructionDAO implements GsonSerializable {
    private static final long serialVersionUID = 2204133025387399482L;
    private String requestor;
    private String remoteId;
    private String imei;
    private String skuId;
    private String instructionId;
    private String msisdn;
    private String logCat;
    private String integratorPackage;
    private ArrayList<CommandDAO> commands;
    private String downMsgId;
    private SkuAssignmentData skuAssignmentData;
    private boolean overallSuccess;
    private String overallErrorReason;
}
