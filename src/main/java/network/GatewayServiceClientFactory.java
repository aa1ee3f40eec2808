package network;

import app.json.GsonProvider;
import app.network.GatewayServiceClient;
import app.network.RetrofitFactory;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new GatewayServiceClient on each get() from the current values of its three providers.
 */
public final class GatewayServiceClientFactory implements Factory<GatewayServiceClient> {
  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<GsonProvider> gsonProvider;

  private final Provider<Cipher> cipherProvider;

  public GatewayServiceClientFactory(Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<GsonProvider> gsonProvider, Provider<Cipher> cipherProvider) {
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.gsonProvider = gsonProvider;
    this.cipherProvider = cipherProvider;
  }

  @Override
  public GatewayServiceClient get() {
    return newInstance(retrofitFactoryProvider.get(), gsonProvider.get(), cipherProvider.get());
  }

  public static GatewayServiceClientFactory create(Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<GsonProvider> gsonProvider, Provider<Cipher> cipherProvider) {
    return new GatewayServiceClientFactory(retrofitFactoryProvider, gsonProvider, cipherProvider);
  }

  public static GatewayServiceClient newInstance(RetrofitFactory retrofitFactory,
      GsonProvider gsonProvider, Cipher cipher) {
    return new GatewayServiceClient(retrofitFactory, gsonProvider, cipher);
  }
}
