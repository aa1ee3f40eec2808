/*
 * Dagger module that binds the app's interfaces to concrete implementations and holds a fixed
 * AppConfig. Two providers read that config. SecureStore gets the network-logging flag.
 * selectNetworkExecutor uses the Wi-Fi authentication flag to choose which executor backs the
 * connectivity-gated executor type.
 */
package app.di5

import android.content.Context
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.data.source.remote.net.AnyNetworkExecutor
import com.valsaro.pr.adapt.data.source.remote.net.ConnectivityGatedExecutor as NetworkConnected
import com.valsaro.pr.adapt.data.source.remote.net.RanNetworkExecutor
import com.valsaro.pr.adapt.messaging.FcmCloudMessaging
import com.valsaro.pr.adapt.messaging.MessageSource
import com.valsaro.pr.adapt.telephony.CarrierMatcher as SimValidator
import com.valsaro.pr.adapt.telephony.SimCardValidator as TmoSimCardValidator
import dagger.Module
import dagger.Provides
import app.preferences.SecurePreferencesStorage
import app.preferences.Preferences as StorageAdapter
import repository.RequestRunner as RequestExecutor
import remote.Settings2 as Sandbox
import app.sync.AdaptRepository as SecureStore

@Module
class AppModule() {

    /**
     * Built in a field initializer, so each AppModule instance has its own AppConfig. The values
     * are fixed in code, and only isLogNetwork and isWifiAuthentication are read in this module.
     */
    val config: AppConfig = AppConfig(
        "com.valsaro.pr.adapt",
        "3.41.0",
        3410099,
        "release",
        false,
        false,
        false,
        false,
        true,
        false
    )

    /**
     * The store's logging behaviour follows config.isLogNetwork at the moment the provider runs.
     */
    @Provides
    fun provideSecureStore(context: Context, cipher: Cipher): SecureStore =
        SecureStore(context, cipher, config.isLogNetwork)

    @Provides
    fun provideNetworkExecutor(anyNetworkExecutor: AnyNetworkExecutor): NetworkConnected = anyNetworkExecutor

    @Provides
    fun provideMessaging(): MessageSource = FcmCloudMessaging()

    /**
     * Settings2 is imported as Sandbox and is what callers receive when they ask for a
     * RequestRunner.
     */
    @Provides
    fun provideSandbox(sandbox: Sandbox): RequestExecutor = sandbox

    @Provides
    fun provideStorageAdapter(context: Context): StorageAdapter = SecurePreferencesStorage(context)

    /**
     * A true isWifiAuthentication yields the any-network executor, and false yields the RAN
     * executor. With the hard-coded config, the result is fixed for the life of the module.
     */
    @Provides
    fun selectNetworkExecutor(
        anyNetworkExecutor: AnyNetworkExecutor,
        ranNetworkExecutor: RanNetworkExecutor
    ): NetworkConnected =
        if (config.isWifiAuthentication) anyNetworkExecutor else ranNetworkExecutor

    @Provides
    fun provideSimValidator(tmoSimCardValidator: TmoSimCardValidator): SimValidator =
        tmoSimCardValidator
}
