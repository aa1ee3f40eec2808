package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.store.InstructionCache;
import io.reactivex.Completable;
import io.reactivex.Single;

import repository.CloudContext;

import java.util.List;

/**
 * Local cache view; removal and lookup are scoped by context like the remote source.
 */
public interface InstructionLocalRepository extends InstructionRepository {

    InstructionCache getDao();

    Completable removeInstruction(CloudContext context, String id);

    Single<Instruction> getInstruction(CloudContext context, String id);

    Single<List<Instruction>> getInstructions(CloudContext context);
}
