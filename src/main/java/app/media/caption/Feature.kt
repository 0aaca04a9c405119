/*
 * Bundles two integer values (icon and watermark), a name and an optional Intent.
 */
package app.media.caption

import android.content.Intent

data class Feature(var icon:Int, var watermark:Int, var name:String, var intent:Intent?)
