// Stand-in for Expo's splash screen manager, which shows a native splash view on a device.
package expo.modules.splashscreen

import android.app.Activity

/** Plain stand-in: there is no splash view to show here. */
object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {}
}
