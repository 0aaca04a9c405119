/*
 * Copies remote configuration values from a Firestore query result into the shared cacheMap, one
 * entry per known key. Only a QuerySnapshot result is read, and each document in it writes the
 * same eight keys. A single listener is shared through the lazily created instance, so every
 * caller registers the same object.
 */
package app.ui

import app.ui.AppConstants.cacheMap
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class ConfigSuccessListener: OnSuccessListener<Any> {

    /**
     * Anything that is not QuerySnapshot is ignored. Every entry overwrites the same keys, so the last one
     * wins.
     */
    override fun onSuccess(snapshot: Any?) {
        // An empty snapshot leaves cacheMap unchanged.
        if(snapshot is QuerySnapshot){
            for( document in snapshot.documents )
            {
                // Each field must hold a string, because the cast throws on a missing field or a
                // value of another type.
                cacheMap.put("DOWNLOAD", document.data?.get("DOWNLOAD") as String)
                cacheMap.put("FEATURE_CLICK",document.data?.get("FEATURE_CLICK") as String)
                cacheMap.put("FEATURE_SCREEN",document.data?.get("FEATURE_SCREEN") as String)
                cacheMap.put("INSTABOARD",document.data?.get("INSTABOARD") as String)
                // SETTINGS is set to the fixed value "GOOGLE" whatever the document holds.
                cacheMap.put("SETTINGS","GOOGLE")
                cacheMap.put("HASHTAGS",document.data?.get("HASHTAGS") as String)
                cacheMap.put("HOME",document.data?.get("HOME") as String)
                cacheMap.put("HASHTAG_BANNER",document.data?.get("HASHTAG_BANNER") as String)
            }
        }
    }

    companion object{
        /**
         * The lazy delegate creates the listener on first access and returns the same object after
         * that.
         */
        val instance: ConfigSuccessListener by lazy {
            ConfigSuccessListener()
        }
    }
}
