package com.valsaro.pr.adapt.repository.instruction.remote;

import androidx.annotation.Keep;

import io.reactivex.Single;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;

import java.util.Date;

/**
 * Kept intact so the HTTP client can still read these annotations by reflection.
 */
@Keep
public interface InstructionWebService {

    /**
     * Sends an instruction report.
     *
     * @param token   auth token
     * @param payload report payload
     * @return server response
     */
    @POST("/report/instruction/v4")
    Single<Response<Void>> report(@Header(value = "X_ADaPt_Token") String token, @Body InstructionReportPayload payload);

    /**
     * Syncs an instruction.
     *
     * @param instructionId instruction id, already encoded
     * @param token         auth token
     * @param timestamp     request timestamp
     * @return sync response
     */
    @GET("/sync/v4/{instruction_id}")
    Single<SyncResponse> sync(@Path(value = "instruction_id", encoded = true) String instructionId,
                              @Header(value = "X_ADaPt_Token") String token,
                              @Header(value = "X_ADaPt_Timestamp") Date timestamp);
}
