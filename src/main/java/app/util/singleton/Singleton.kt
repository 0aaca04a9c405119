/*
 * Declares an empty singleton object with no members.
 */
package app.util.singleton

object Singleton
