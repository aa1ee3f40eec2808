/*
 * Extends InstructionRepository with a PvplInstructionStore DAO, Uri-based instruction fetch,
 * PvplConfig save and read, and deletion of an instruction by id under a CloudContext.
 */
package com.valsaro.pr.adapt.repository.instruction;

import android.net.Uri;

import app.instruction.store.PvplInstructionStore;
import io.reactivex.Completable;
import io.reactivex.Single;

import repository.CloudContext;

import java.util.List;

public interface PvplLocalRepository
        extends InstructionRepository {

    PvplInstructionStore getDao();

    Single<List<Instruction>> fetchInstructions(Uri uri);

    Completable saveConfig(PvplConfig config);

    Single<PvplConfig> getConfig();

    Completable deleteInstruction(CloudContext context, String id);
}
