/*
 * Declares the accessors of the application's dependency graph; DaggerAppComponent implements it,
 * sharing one store, session and settings instance while building a new repository factory on each
 * repository call.
 */
package app.di8;

import android.content.Context;

import repository.CloudApiFactory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.repository.auth.AuthSessionRepository;
import com.valsaro.pr.adapt.repository.integrator.IntegratorRepository;

import app.json.GsonProvider;

import app.sync.RequestFactory;

import io.streams.FileSystem;

public interface AppConfig {

    Context getContext();

    FileSystem getStore();

    RequestFactory<IntegratorRepository> getIntegratorRepository();

    RequestFactory<AuthSessionRepository> getAuthRepository();

    CloudApiFactory getSettings();

    GsonProvider getSession();

    Cipher getCipher();
}
