package app.ui

import app.ui.AppConstants.cacheMap
import com.google.android.gms.tasks.OnSuccessListener
import e.j.e.a0.x_2

class ConfigSuccessListener: OnSuccessListener<Any> {

    /**
     * Anything that is not x_2 is ignored. Every entry overwrites the same keys, so the last one
     * wins.
     */
    override fun onSuccess(snapshot: Any?) {
        if(snapshot is x_2){
            for( document in snapshot.f() )
            {
                // A missing field fails the String cast and skips the remaining puts.
                cacheMap.put("DOWNLOAD", document.d()?.get("DOWNLOAD") as String)
                cacheMap.put("FEATURE_CLICK",document.d()?.get("FEATURE_CLICK") as String)
                cacheMap.put("FEATURE_SCREEN",document.d()?.get("FEATURE_SCREEN") as String)
                cacheMap.put("INSTABOARD",document.d()?.get("INSTABOARD") as String)
                // SETTINGS is always "GOOGLE", whatever the data holds.
                cacheMap.put("SETTINGS","GOOGLE")
                cacheMap.put("HASHTAGS",document.d()?.get("HASHTAGS") as String)
                cacheMap.put("HOME",document.d()?.get("HOME") as String)
                cacheMap.put("HASHTAG_BANNER",document.d()?.get("HASHTAG_BANNER") as String)
            }
        }
    }

    companion object{
        /**
         * One shared instance, created on first use.
         */
        val instance: ConfigSuccessListener by lazy {
            ConfigSuccessListener()
        }
    }
}
