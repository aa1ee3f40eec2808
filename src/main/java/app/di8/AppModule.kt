/*
 * Dagger module that supplies the context, cipher and debug flag it was built with, a new
 * FileSystem on each request, a GsonProvider created from the debug flag, and GatewayServiceClient
 * under the CloudApiFactory type.
 */
package app.di8

import android.content.Context
import app.json.GsonProvider
import app.network.GatewayServiceClient
import com.valsaro.pr.adapt.commons.crypto.Cipher
import dagger.Module
import dagger.Provides
import io.streams.FileSystem
import javax.inject.Singleton
import repository.CloudApiFactory

@Module
class AppModule(
    private val context: Context,
    private val cipher: Cipher,
    private val isDebug: Boolean
) {

    @Provides
    fun getContext(): Context = context

    @Provides
    fun getCipher(): Cipher = cipher

    @Provides
    fun createDefaultConfig(): FileSystem = FileSystem()

    @Provides
    @Singleton
    fun createEnvironment(): GsonProvider = GsonProvider.create(isDebug)

    @Provides
    fun provideApiFactory(retrofitApiFactory: GatewayServiceClient): CloudApiFactory {
        return retrofitApiFactory
    }

}
