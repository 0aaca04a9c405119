/*
 * Receives a saved path from the no-crop post screen and ignores it.
 */
package app.ui

import com.brivovel.quicksave.NoCropPostActivity

internal class CropPathListener : NoCropPostActivity.OnPathSavedListener {
    override fun onPathSaved(path: String) {
    }
}
