/*
 * Retrofit interface, kept from shrinking by @Keep, with three RxJava Single calls: POST a report
 * and get back the raw Response, GET the PvplConfig, and a sync GET whose full address comes from
 * its Uri argument.
 */
package com.valsaro.pr.adapt.repository.instruction.remote;

import android.net.Uri;

import androidx.annotation.Keep;

import io.reactivex.Single;

import com.valsaro.pr.adapt.repository.instruction.PvplConfig;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Keep
public interface PvplWebService {

    @POST("/report/pvpl/v4")
    Single<Response<Void>> report(@Header(value = "X_ADaPt_Token") String token, @Body InstructionReportPayload payload);

    @GET("/pvpl")
    Single<PvplConfig> getConfig();

    @GET
    Single<SyncResponse> sync(@Url Uri sync);
}
