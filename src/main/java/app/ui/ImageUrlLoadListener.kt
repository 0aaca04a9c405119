package app.ui

import app.ui.AppConstants.history
import com.google.android.gms.tasks.OnSuccessListener
import e.j.e.a0.x_2

class ImageUrlLoadListener(private val owner: MainActivity2): OnSuccessListener<Any> {
    override fun onSuccess(snapshot: Any?) {
        if(snapshot is x_2){
            for( document in snapshot.f() )
            {
                // Appends without clearing, so repeated loads add duplicates.
                owner.pendingList.add(document.d()?.get("image") as String)
            }
            // history points at the same list, not a copy.
            history = owner.pendingList
        }
    }
}
