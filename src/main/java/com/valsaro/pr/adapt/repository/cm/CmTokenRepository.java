/*
 * Repository contract whose own call resumes its Continuation with a String token; the nested
 * helper answers availability with Repository's default isSynced.
 */
package com.valsaro.pr.adapt.repository.cm;

import app.sync.Repository;

import kotlin.coroutines.Continuation;

public interface CmTokenRepository extends Repository {

    // Delegates to the default implementation of Repository
    final class CmTokenRepositoryDefaults {

        public static Object isAvailable(CmTokenRepository repository, Continuation<? super Boolean> continuation) {
            return Repository.DefaultImpls.isSynced(repository, continuation);
        }
    }

    Object fetchCmToken(Continuation<? super String> continuation);
}
