/*
 * Local instruction contract that adds DAO access and CloudContext-scoped remove, single lookup
 * and list calls to InstructionRepository. Its default aliases findInstruction and find return
 * observeInstruction's Maybe unchanged, and exists returns hasInstruction's Single, so overriding
 * those two methods changes the aliases as well.
 */
package com.valsaro.pr.adapt.repository.instruction;

import app.instruction.store.InstructionCache;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import repository.CloudContext;

import java.util.List;

public interface InstructionLocalRepository extends InstructionRepository {

    InstructionCache getDao();

    Completable removeInstruction(CloudContext context, String id);

    Single<Instruction> getInstruction(CloudContext context, String id);

    Single<List<Instruction>> getInstructions(CloudContext context);

    // The names the workers read.

    default Maybe<Instruction> findInstruction(String id) {
        return observeInstruction(id);
    }

    default Maybe<Instruction> find(String id) {
        return observeInstruction(id);
    }

    default Single<Boolean> exists(String id) {
        return hasInstruction(id);
    }
}
