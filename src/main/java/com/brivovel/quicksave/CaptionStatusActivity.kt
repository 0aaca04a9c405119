/*
 * Lists caption categories in a two-column grid and opens ShowCaptionActivity with the captions of
 * the tapped category. onCreate builds the list of category labels from string resources and gives
 * the grid adapter captionClickListener. The listener matches the tapped label against the same
 * string resources and forwards the matching string array along with the label. Colours are
 * applied in onResume rather than onCreate, so they are set again from the stored dark-mode flag
 * each time the screen comes back to the front. The fields bound in onCreate are ready by then,
 * because onCreate always runs before the first onResume.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.StringListener
import app.downloads.PrefsStore
import app.ui.adapter.CaptionCategoryAdapter

/**
 * The view fields stay null until onCreate binds them. onResume styles them through safe calls.
 */
class CaptionStatusActivity : AppCompatActivity() {

    var rootLayout:ConstraintLayout?=null
    var backLayout:RelativeLayout?=null
    var backButton:AppCompatImageView?=null
    var typeText: AppCompatTextView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caption_status)
        // captionList is found as a non-null local because the adapter and layout manager are set
        // on it directly. A layout without R.id.captionList would fail here.
        val captionList = findViewById<RecyclerView>(R.id.captionList)
        rootLayout = findViewById(R.id.root)
        backLayout = findViewById(R.id.rlBack)
        backButton = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)

        backButton?.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressedDispatcher.onBackPressed()
            }
        })

        // The labels here are the same string resources that onText compares against, so a label
        // added here also needs a matching branch in onText. Otherwise tapping it does nothing,
        // because there is no final else.
        val data = ArrayList<String>()
        data.add(getString(R.string.c_best))
        data.add(getString(R.string.c_clever))
        data.add(getString(R.string.c_cool))
        data.add(getString(R.string.c_cute))
        data.add(getString(R.string.c_fitness))
        data.add(getString(R.string.c_funny))
        data.add(getString(R.string.c_life))
        data.add(getString(R.string.c_love))
        data.add(getString(R.string.c_motivation))
        data.add(getString(R.string.c_sad))
        data.add(getString(R.string.c_savage))
        data.add(getString(R.string.c_selfie))
        data.add(getString(R.string.c_song))
        // With 13 labels and a span count of 2, the grid has seven rows, and the last row holds
        // only the song entry.
        captionList.layoutManager = GridLayoutManager(applicationContext, 2)
        // captionClickListener is declared below this method, but as a property initializer it
        // runs when the activity object is constructed, so it is already set when onCreate runs.
        captionList.adapter = CaptionCategoryAdapter(data, captionClickListener)
    }

    /**
     * The getString calls sit inside onText, so they run only on a click, after the activity has
     * its resources, and not while this property is initialized at construction.
     */
    val captionClickListener = object:StringListener {
        // The branches compare the tapped text with each label in turn. Tapping the label from
        // R.string.c_love fails the first seven checks, matches the eighth, loads R.array.s_love
        // and sends it with that label.
        override fun onText(text: String) {
            if (text == getString(R.string.c_best)){
                val array = resources.getStringArray(R.array.s_best)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                // The Array from getStringArray is copied into an ArrayList because
                // putStringArrayListExtra accepts only an ArrayList. The receiver reads it back
                // under the "arrayList" key.
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                // The "name" extra carries the same localized label that was matched, and each
                // branch pairs it with its own array.
                intent.putExtra("name",getString(R.string.c_best))
                startActivity(intent)
            }
            else if (text == getString(R.string.c_clever)){
                val array = resources.getStringArray(R.array.s_clever)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_clever))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_cool)){
                val array = resources.getStringArray(R.array.s_cool)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_cool))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_cute)){
                val array = resources.getStringArray(R.array.s_cute)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_cute))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_fitness)){
                val array = resources.getStringArray(R.array.s_fitness)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_fitness))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_funny)){
                val array = resources.getStringArray(R.array.s_funny)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_funny))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_life)){
                val array = resources.getStringArray(R.array.s_life)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_life))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_love)){
                val array = resources.getStringArray(R.array.s_love)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_love))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_motivation)){
                val array = resources.getStringArray(R.array.s_motivation)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_motivation))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_sad)){
                val array = resources.getStringArray(R.array.s_sad)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_sad))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_savage)){
                val array = resources.getStringArray(R.array.s_savage)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_savage))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_selfie)){
                val array = resources.getStringArray(R.array.s_selfie)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_selfie))
                startActivity(intent)

            }
            else if (text == getString(R.string.c_song)){
                val array = resources.getStringArray(R.array.s_song)
                val intent = Intent(this@CaptionStatusActivity,ShowCaptionActivity::class.java)
                intent.putStringArrayListExtra("arrayList", array.toCollection(ArrayList()))
                intent.putExtra("name",getString(R.string.c_song))
                startActivity(intent)

            }
        }

    }

    /**
     * The theme is read here rather than in onCreate, so returning from another activity picks up
     * any change made to the dark-mode flag in the meantime.
     */
    override fun onResume() {
        super.onResume()
        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // The same double-checked creation as in onCreate elsewhere: the recheck inside the
            // lock stops a second thread from replacing a store the first one just made.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // True is the fallback value passed for the dark-mode key. Unlike the tabbed caption
        // screen, this one only recolours the background, the title and the back arrow.
        if (prefs.getBooleanOrDefault(
                "IS_DARK_MODE_ON",
                true
            )) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.darkBg))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this,R.color.white))
            backButton?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
        else{
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this,android.R.color.black))
            backButton?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
    }
}
