/*
 * Shows a vertical list of selectable app languages, with the row for the current choice marked.
 * onCreate works out the saved locale code from PrefsStore and builds LanguageItem rows in a fixed
 * order, setting the selected flag on at most one of them. It hands the rows to LanguageAdapter
 * and then colors the screen for dark or light mode. The saved locale is read before the block
 * further down that creates the PrefsStore instance if none exists.
 */
package com.brivovel.quicksave

import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.LanguageItem
import app.ui.adapter.LanguageAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.util.Locale

class LanguageActivity : AppCompatActivity() {

    var rootLayout: RelativeLayout? = null
    var toolbarLayout: RelativeLayout? = null
    var backImage: AppCompatImageView? = null
    var titleText: AppCompatTextView? = null
    var languageList: RecyclerView? = null
    var adapter: LanguageAdapter? = null
    var languages: ArrayList<LanguageItem> = ArrayList()

    /**
     * Codes accepted as a system-language fallback; they match, in the same order, the language
     * rows built below after System Default.
     */
    var localeCodes = arrayListOf("en", "hi", "in", "es", "zh", "ru", "pt")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        rootLayout = findViewById(R.id.root)
        toolbarLayout = findViewById(R.id.rlToolbar)
        backImage = findViewById(R.id.ivBack)
        titleText = findViewById(R.id.tvType)
        languageList = findViewById(R.id.rvLanguages)

        // A missing or empty saved locale falls back to the system language if supported, else English
        val selectedLocale: String = try {
            val selectedLocale1 =
                if (PrefsStore.getInstance()!!.getString("SELECTED_LOCALE") == null)
                    (localeCodes.contains(Locale.getDefault().language))
                        .let {
                            when (it) {
                                true -> "${Locale.getDefault().language}"
                                else -> "en"
                            }
                        }
                else if (PrefsStore.getInstance()!!.getString("SELECTED_LOCALE") == "")
                    (localeCodes.contains(Locale.getDefault().language))
                        .let {
                            when (it) {
                                true -> "${Locale.getDefault().language}"
                                else -> "en"
                            }
                        }
                else PrefsStore.getInstance()!!.getString("SELECTED_LOCALE")!!
            selectedLocale1
        } catch (e: Exception) {
            e.printStackTrace()
            "en"
        }

        // When the resolved code equals the system language, System Default is the checked row and
        // every language row is unchecked, even if that code was saved explicitly. For example,
        // system "es" with saved "es" checks System Default, not Spanish.
        if (selectedLocale == Locale.getDefault().language) {
            languages.add(LanguageItem("System Default", "", "", true))
            languages.add(LanguageItem("English", "Hello", "en", false))
            languages.add(LanguageItem("Hindi", "नमस्ते", "hi", false))
            languages.add(LanguageItem("Indonesian", "Halo", "in", false))
            languages.add(LanguageItem("Spanish", "Hola", "es", false))
            languages.add(LanguageItem("Chinese(China)", "英语", "zh", false))
            languages.add(LanguageItem("Russian", "Здравствуйте", "ru", false))
            languages.add(LanguageItem("Portuguese", "Olá", "pt", false))

        } else {
            // Here at most one row is checked. System "fr" with nothing saved resolves to "en" and
            // checks English, while a saved "de" matches no code and leaves every row unchecked.
            languages.add(LanguageItem("System Default", "", "", false))

            if (selectedLocale == "en")
                languages.add(LanguageItem("English", "Hello", "en", true))
            else
                languages.add(LanguageItem("English", "Hello", "en", false))

            if (selectedLocale == "hi")
                languages.add(LanguageItem("Hindi", "नमस्ते", "hi", true))
            else
                languages.add(LanguageItem("Hindi", "नमस्ते", "hi", false))

            if (selectedLocale == "in")
                languages.add(LanguageItem("Indonesian", "Halo", "in", true))
            else
                languages.add(LanguageItem("Indonesian", "Halo", "in", false))

            if (selectedLocale == "es")
                languages.add(LanguageItem("Spanish", "Hola", "es", true))
            else
                languages.add(LanguageItem("Spanish", "Hola", "es", false))

            if (selectedLocale == "zh")
                languages.add(LanguageItem("Chinese(China)", "英语", "zh", true))
            else
                languages.add(LanguageItem("Chinese(China)", "英语", "zh", false))

            if (selectedLocale == "ru")
                languages.add(LanguageItem("Russian", "Здравствуйте", "ru", true))
            else
                languages.add(LanguageItem("Russian", "Здравствуйте", "ru", false))

            if (selectedLocale == "pt")
                languages.add(LanguageItem("Portuguese", "Olá", "pt", true))
            else
                languages.add(LanguageItem("Portuguese", "Olá", "pt", false))

        }

        // The adapter gets the same list object this activity filled, with one LanguageItem per
        // row in the order added above.
        adapter = LanguageAdapter(languages)
        languageList?.apply {
            setLayoutManager(
                LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
            )
            // Inside apply, a bare adapter names RecyclerView's own property, so the qualified
            // receiver is needed to read the activity's field.
            adapter = this@LanguageActivity.adapter
        }

        // Creates the shared PrefsStore only if none exists yet, checking again while holding the
        // class lock.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // Dark mode is used when the flag has never been stored. Each branch paints the root,
        // toolbar and list backgrounds and gives the title a contrasting color.
        if (PrefsStore.instance!!
                .getBooleanOrDefault(
                    "IS_DARK_MODE_ON",
                    true
                )
        ) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            languageList?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            titleText?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            // SRC_IN keeps the icon's shape and fills it with the given color, so the back arrow
            // matches the title text.
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )

        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            languageList?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            titleText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }

    }

}
