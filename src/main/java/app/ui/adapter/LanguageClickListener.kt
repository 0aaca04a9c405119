/*
 * Opens a LanguageDialog carrying the tapped row's locale as languageCode. It reads
 * adapterPosition at click time, and the row's context must be a LanguageActivity for the cast.
 */
package app.ui.adapter

import android.os.Bundle
import android.view.View
import app.ui2.LanguageDialog
import com.brivovel.quicksave.LanguageActivity

class LanguageClickListener(private val adapter: LanguageAdapter,val holder:LanguageAdapter.LanguageHolder):View.OnClickListener {
    override fun onClick(v: View?) {
        val languageAd = LanguageDialog()
        val id = adapter.languages[holder.adapterPosition].locale
        // Arguments are set before show so the dialog has a Bundle when it is created.
        languageAd.arguments = Bundle()
        languageAd.languageCode = id
        languageAd.show((holder.itemView.context as LanguageActivity).supportFragmentManager, languageAd.tag)
    }

}
