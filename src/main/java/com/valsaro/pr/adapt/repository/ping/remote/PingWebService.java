package com.valsaro.pr.adapt.repository.ping.remote;

import androidx.annotation.Keep;

import auth.TokenPayload;

import io.reactivex.Maybe;

import com.valsaro.pr.adapt.repository.ping.PendingActions;

import retrofit2.http.POST;

import java.util.Date;

import retrofit2.http.Body;
import retrofit2.http.Header;

/**
 * Keep stops code shrinking from renaming or dropping this interface, which Retrofit resolves by
 * reflection.
 */
@Keep
public interface PingWebService {

    /**
     * Pings the server to get any pending actions
     *
     * @param token      Token sent in the request header
     * @param timestamp  Timestamp sent in the request header
     * @param payload    Request body
     * @return A maybe which emits the server-issued {@link PendingActions}
     */
    @POST("/ping/v4")
    Maybe<PendingActions> ping(
            final @Header("X_ADaPt_Token") String token,
            final @Header("X_ADaPt_Timestamp") Date timestamp,
            final @Body TokenPayload payload
    );
}
