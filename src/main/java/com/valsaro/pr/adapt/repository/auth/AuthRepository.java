/*
 * Suspend-style contract for registration and authentication; each call takes a request plus a
 * Continuation and resumes with an AuthResult that wraps Unit or an AuthResponse.
 */
package com.valsaro.pr.adapt.repository.auth;

import app.auth.AuthRequest;
import app.auth.AuthResponse;
import app.auth.RegisterRequest;
import app.text.AuthResult;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface AuthRepository {

    Object register(RegisterRequest request, Continuation<? super AuthResult<Unit>> continuation);

    Object authenticate(AuthRequest request, Continuation<? super AuthResult<AuthResponse>> continuation);
}
