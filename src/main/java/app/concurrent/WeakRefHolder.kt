/*
 * Wraps a WeakReference; the reference is private and no accessor is declared.
 */
package app.concurrent

import java.lang.ref.WeakReference

class WeakRefHolder<T>(private val weakRef: WeakReference<T>)
