/*
 * Reactive contract for instructions: a stream of all of them, an existence check and lookup by
 * id, and a save that completes or errors.
 */
package com.valsaro.pr.adapt.repository.instruction;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import app.sync.Repository;

public interface InstructionRepository extends Repository {
    Observable<Instruction> observeInstructions();

    Single<Boolean> hasInstruction(String id);

    Maybe<Instruction> observeInstruction(String id);

    Completable saveInstruction(Instruction instruction);
}
