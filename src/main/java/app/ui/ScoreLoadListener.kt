package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import e.j.e.a0.x_2

class ScoreLoadListener(private val owner: MainActivity2) :OnSuccessListener<Any> {
    override fun onSuccess(document: Any?) {
        // A null or empty result, or a non-Long score, is caught below and leaves othersTimestamp
        // unchanged.
        val snapshot = document as x_2?
        try {
            if (!snapshot!!.f().isEmpty() && snapshot.f().get(0).d() != null) {

                owner.othersTimestamp  = snapshot.f().get(0).d()?.get("score") as Long
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
