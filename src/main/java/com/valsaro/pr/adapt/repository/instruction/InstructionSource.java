/*
 * Remote contract for instructions in network form, each call scoped by a CloudContext: list all,
 * fetch one by id, or save one as a Completable.
 */
package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.NetworkInstruction;
import io.reactivex.Completable;
import io.reactivex.Single;

import repository.CloudContext;

import java.util.List;

public interface InstructionSource {

    Single<List<NetworkInstruction>> getInstructions(CloudContext context);

    Single<NetworkInstruction> getInstruction(CloudContext context, String id);

    Completable saveInstruction(CloudContext context, NetworkInstruction instruction);


}
