/*
 * Builds a BluetoothTetheringManager from a Context provider and a BluetoothManagerWrapper
 * provider. get() pulls fresh values from both providers on each call and so returns a new manager
 * every time, while create and newInstance are static entry points for component wiring.
 */
package bluetooth.tethering;

import android.content.Context;

import dagger.internal.Factory;

import bluetooth.BluetoothManagerWrapper;

import javax.inject.Provider;

public final class BluetoothTetheringManagerFactory implements Factory<BluetoothTetheringManager> {
    private final Provider<Context> contextProvider;
    private final Provider<BluetoothManagerWrapper> pbtManagerProvider;

    public BluetoothTetheringManagerFactory(Provider<Context> contextProvider, Provider<BluetoothManagerWrapper> pbtManagerProvider) {
        this.contextProvider = contextProvider;
        this.pbtManagerProvider = pbtManagerProvider;
    }

    @Override
    public BluetoothTetheringManager get() {
        return newInstance(contextProvider.get(), pbtManagerProvider.get());
    }

    public static BluetoothTetheringManagerFactory create(Provider<Context> contextProvider, Provider<BluetoothManagerWrapper> pbtManagerProvider) {
        return new BluetoothTetheringManagerFactory(contextProvider, pbtManagerProvider);
    }

    /**
     * The manager's constructor is package-private, so this public method is how code outside the
     * package obtains one.
     */
    public static BluetoothTetheringManager newInstance(Context context, BluetoothManagerWrapper pbtManager) {
        return new BluetoothTetheringManager(context, pbtManager);
    }
}
