/*
 * Retrofit interface for three POST endpoints: registration, which yields Unit, and two
 * authentication calls that yield an AuthResponse; @Keep stops code shrinking from removing or
 * renaming it, which matters because Retrofit reads the interface by reflection.
 */
package com.valsaro.pr.adapt.repository.auth.remote;

import app.auth.AuthRequest;
import app.auth.AuthResponse;
import app.auth.RegisterRequest;

import androidx.annotation.Keep;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

@Keep
public interface AuthWebService {

    @POST("/registration/v5")
    Object register(@Body RegisterRequest request, Continuation<? super Unit> continuation);

    @POST("/authentication/v5")
    Object authenticate(@Body AuthRequest request, Continuation<? super AuthResponse> continuation);

    /**
     * Same name as the call above, so a caller chooses this path only by also passing a header
     * map, whose entries are all sent as request headers.
     */
    @POST("/auth/v5")
    Object authenticate(@HeaderMap Map<String, String> headers,
                        @Body AuthRequest request,
                        Continuation<? super AuthResponse> continuation);
}
