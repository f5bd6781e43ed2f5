/*
 * SettledPromise records how a native method settled its promise, nativeModules builds modules
 * from MainApplication's host as the registry would, and call ties them together. call passes a
 * new SettledPromise to the method, then pumps Robolectric's main looper until it settles, so work
 * a module posts to the main thread finishes inside call; a promise still unsettled after twenty
 * seconds fails it.
 */
package co.belvirex.app.id_gX07CmUXGg

import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays React Native's side for tests and [AppStart]: the module registry, and JavaScript's calls
 * with the promises they settle.
 */
class SettledPromise : Promise {
  var settled = false
  var value: Any? = null
  var code: String? = null
  var error: Throwable? = null

  override fun resolve(value: Any?) {
    this.value = value
    settled = true
  }

  override fun reject(throwable: Throwable) {
    error = throwable
    settled = true
  }

  /**
   * Keeps the code, then defers to the one-argument reject so error and settled are set in one
   * place.
   */
  override fun reject(code: String, message: String, throwable: Throwable) {
    this.code = code
    reject(throwable)
  }

  override fun toString() =
    if (error != null) "rejected ${code ?: ""} $error" else "resolved ${(value as? ReadableMap)?.toHashMap() ?: value}"
}

/** The modules of MainApplication's packages, as the registry creates them. */
fun nativeModules(): List<NativeModule> {
  val application = RuntimeEnvironment.getApplication()
  // Each call makes a new context and new modules, so callers share no module instance.
  val context = ReactApplicationContext(application)
  return (application as ReactApplication).reactNativeHost.packages
    .flatMap { it.createNativeModules(context) }
}

inline fun <reified T : NativeModule> nativeModule(): T = nativeModules().filterIsInstance<T>().single()

/** Calls [method] as JavaScript would, then runs the main looper until the promise settles. */
fun <T : NativeModule> T.call(method: T.(Promise) -> Unit): SettledPromise {
  val promise = SettledPromise()
  method(promise)
  val deadline = System.currentTimeMillis() + 20_000
  while (!promise.settled) {
    check(System.currentTimeMillis() < deadline) { "The promise was not settled" }
    // idle runs the queued main-looper tasks; the short sleep gives background threads time to
    // post theirs.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(1)
  }
  return promise
}
