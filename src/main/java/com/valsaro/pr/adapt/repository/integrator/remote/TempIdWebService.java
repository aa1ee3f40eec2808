package com.valsaro.pr.adapt.repository.integrator.remote;

import retrofit2.http.POST;

import java.util.Date;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Header;

import app.network.tempid.NetworkTempId;
import app.network.tempid.TempIdPayload;

/**
 * Both headers are sent on every temporary id request, together with the payload as the JSON body.
 */
public interface TempIdWebService {

    /**
     * Requests a temporary id from the server
     *
     * @param token             Token sent in the request header
     * @param timestamp         Timestamp sent in the request header
     * @param customerAuthInfo  Request body
     * @return The temporary id returned by the server
     */
    @POST("/tempid/v4")
    Object requestTempId(
            final @Header("X_ADaPt_Token") String token,
            final @Header("X_ADaPt_Timestamp") Date timestamp,
            final @Body TempIdPayload customerAuthInfo,
            final Continuation<? super NetworkTempId> continuation
    );
}
