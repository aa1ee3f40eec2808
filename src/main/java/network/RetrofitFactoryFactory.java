package network;

import app.network.RetrofitFactory;

import dagger.internal.Factory;

/**
 * Supplies a new RetrofitFactory on each get(); it takes no dependencies.
 */
public final class RetrofitFactoryFactory implements Factory<RetrofitFactory> {
  private static final RetrofitFactoryFactory INSTANCE = new RetrofitFactoryFactory();

  @Override
  public RetrofitFactory get() {
    return newInstance();
  }

  public static RetrofitFactoryFactory create() {
    return INSTANCE;
  }

  public static RetrofitFactory newInstance() {
    return new RetrofitFactory();
  }
}
