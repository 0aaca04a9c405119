/*
 * Reads and writes booleans, ints and strings in one private SharedPreferences file through a
 * shared instance. Each accessor reopens the file from context on every call and keeps the latest
 * handles in prefs and editor. Writes commit synchronously. getInstance builds the instance
 * without a context, so a caller must set context before any accessor runs.
 */
package app.downloads

import android.content.Context
import android.content.SharedPreferences

class PrefsStore() {

        constructor(context: Context?) : this() {
            this.context = context
        }

        /**
         * Must be non-null when an accessor runs, because a null context leaves prefs null and the
         * `!!` then throws NullPointerException.
         */
        var context: Context? = null
        var prefs: SharedPreferences? = null
        var editor: SharedPreferences.Editor? = null


    companion object {
        @Volatile
        @get:JvmName("getInstanceOrNull")
        var instance: PrefsStore? = null
        fun getInstance(): PrefsStore {
            if (instance == null) {
                synchronized(PrefsStore::class.java){
                    if (instance == null) {
                        instance = PrefsStore()
                    }
                }
            }
            // Never null once past the lock.
            return instance!!
        }
    }


        /**
         * A missing key reads as false here, as 0 in getInt and as null in getString.
         */
        fun getBoolean(keyFlag: String): Boolean {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            return prefs!!.getBoolean(keyFlag, false)
        }

        fun getBooleanOrDefault(keyFlag: String, default: Boolean): Boolean {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            return prefs!!.getBoolean(keyFlag, default)
        }

        fun getInt(keyFlag: String): Int {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            return prefs!!.getInt(keyFlag, 0)
        }

        fun getString(keyFlag: String): String? {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            return prefs!!.getString(keyFlag, null)
        }

        fun putBoolean(keyFlag: String, value: Boolean) {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            editor = prefs!!.edit()
            editor!!.putBoolean(keyFlag, value)
            editor!!.commit()
        }

        fun putInt(keyFlag: String, value: Int) {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            editor = prefs!!.edit()
            editor!!.putInt(keyFlag, value)
            editor!!.commit()
        }

        fun putString(keyFlag: String, value: String) {
            prefs = context?.getSharedPreferences("QUICKSAVEDONLOADER", Context.MODE_PRIVATE)
            editor = prefs!!.edit()
            editor!!.putString(keyFlag, value)
            editor!!.commit()
        }


}
