/*
 * Resolves the promise with a React Native map built from every entry of the given map.
 */
package com.dorsavio

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

@Suppress("UNCHECKED_CAST")
internal fun getAllResolve(promise: Promise, all: Map<String, *>?) {
  promise.resolve(Arguments.makeNativeMap(all as Map<String, Any>))
}
