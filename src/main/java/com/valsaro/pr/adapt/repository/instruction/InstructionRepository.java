package com.valsaro.pr.adapt.repository.instruction;

import app.reactive.Completable;
import app.reactive.InstructionStream;
import app.reactive.Maybe;
import app.reactive.Single;

import app.sync.Repository;

/**
 * Reactive: nothing runs until the returned stream or result is subscribed to.
 */
public interface InstructionRepository extends Repository {
    InstructionStream<Instruction> observeInstructions();

    Single<Boolean> hasInstruction(String id);

    /**
     * A Maybe can complete empty, for example when the id is not present.
     */
    Maybe<Instruction> observeInstruction(String id);

    Completable saveInstruction(Instruction instruction);
}
