package com.valsaro.pr.adapt.repository.settings.remote;

import androidx.annotation.Keep;

import io.reactivex.Single;

import java.util.Date;

import app.inject3.SettingsResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Keep preserves the interface for Retrofit reflection; this GET request has no body.
 */
@Keep
public interface SettingsWebService {

    /**
     * Gets the update response from the server
     *
     * @param token      Token sent in the request header
     * @param timestamp  Timestamp sent in the request header
     * @return A single which emits the server response
     */
    @GET("/update/v4")
    Single<SettingsResponse> update(
            final @Header("X_ADaPt_Token") String token,
            final @Header("X_ADaPt_Timestamp") Date timestamp
    );
}
