/*
 * Source of a PvplConfig and of NetworkInstruction lists fetched from a Uri, with a
 * CloudContext-scoped save of one instruction.
 */
package com.valsaro.pr.adapt.repository.instruction;

import android.net.Uri;

import app.instruction.NetworkInstruction;
import io.reactivex.Completable;
import io.reactivex.Single;

import repository.CloudContext;

import java.util.List;

public interface PvplDataSource {

    Single<PvplConfig> getConfig();

    Completable saveConfig(CloudContext context, NetworkInstruction instruction);

    Single<List<NetworkInstruction>> fetchInstructions(Uri config);
}
