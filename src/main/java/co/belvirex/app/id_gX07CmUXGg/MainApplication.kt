/*
 * Application that React Native asks for its host; the host's single package creates a new Vault
 * module and a new DorsaVio module each time it is handed a React context.
 */
package co.belvirex.app.id_gX07CmUXGg

import android.app.Application
import com.belnorex.VaultModule
import com.dorsavio.DorsaVioModule
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {
  /**
   * Lists the package whose native modules React Native registers for JavaScript.
   */
  private val host: ReactNativeHost = object : ReactNativeHost() {
    override fun getPackages(): List<ReactPackage> = listOf(
      ReactPackage { context -> listOf(VaultModule(context), DorsaVioModule(context)) }
    )
  }

  override fun getReactNativeHost(): ReactNativeHost = host
}
