/*
 * Robolectric checks of the hashtag screens: the generator's use count and its ad for one more
 * use, hashtags built from a picked image's file name, and the library's copy, share and search.
 * Helpers open the generator through home or the three-tab hub, return a hub page once its
 * fragment has a view, and read chip texts and the clipboard. Waits poll with idleUntil instead of
 * trusting a fixed delay.
 */
package com.brivovel.quicksave

import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AdDialog
import app.ui2.HashtagGeneratorFragment
import app.ui2.HashtagsFragment
import com.brivovel.quicksave.UserStart.follow
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.qualenix.activity.ImagePickActivity
import com.qualenix.activity.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The hashtag and caption jobs: the generators against the stand-in server, the libraries. */
@RunWith(RobolectricTestRunner::class)
class HashtagTest {

    @Before
    fun freshInstall() = UserStart.freshInstall()

    @Test
    fun typedTextGivesHashtagsThatCopyToTheClipboard() {
        val screen = generator()
        val chips = screen.findViewById<ChipGroup>(R.id.chipGroup)
        // With an empty query the search adds no chips, and the count stays at one use left.
        screen.findViewById<View>(R.id.ivSearch).performClick()
        UserStart.idle(1000)
        assertEquals(listOf<String>(), chips(chips))
        assertEquals("1 " + screen.getString(R.string.usages_left), screen.findViewById<TextView>(R.id.tvHashTagUsages).text)

        screen.findViewById<TextView>(R.id.etQuery).text = "Sunset at the beach"
        screen.findViewById<View>(R.id.ivSearch).performClick()
        idleUntil { chips.childCount > 0 }
        // Every word of the query becomes a lowercase tag except "at".
        assertEquals(listOf("#sunset", "#the", "#beach"), chips(chips))
        screen.findViewById<View>(R.id.llCopy).performClick()
        // The copied text holds more than the chips: one more tag after the second chip, and a
        // handle on its own line.
        assertEquals("#sunset #the #photo_saver_app #beach \n@photo_saver_official", clipboard())
    }

    @Test
    fun freeUserWithNoUsesLeftWatchesAnAdForOneMore() {
        val screen = generator()
        val chips = screen.findViewById<ChipGroup>(R.id.chipGroup)
        val query = screen.findViewById<TextView>(R.id.etQuery)
        query.text = "Sunset at the beach"
        screen.findViewById<View>(R.id.ivSearch).performClick()
        // Waits for both the first answer and the count reaching 0.
        idleUntil { chips.childCount > 0 && screen.hashtagUsesRemaining == 0 }

        query.text = "Mountain lake"
        screen.findViewById<View>(R.id.ivSearch).performClick()
        Thread.sleep(500) // time enough for an answer, had a request gone out
        UserStart.idle(1000)
        // Unchanged chips show that the second query produced nothing, and the single AdDialog is
        // what the search showed instead.
        assertEquals(listOf("#sunset", "#the", "#beach"), chips(chips))
        val ad = screen.supportFragmentManager.fragments.filterIsInstance<AdDialog>().single()

        // Watching the ad gives back one use, and the next search runs with the text already
        // typed.
        ad.requireView().findViewById<View>(R.id.btnWatchAd).performClick()
        val uses = screen.findViewById<TextView>(R.id.tvHashTagUsages)
        idleUntil { uses.text == "1 " + screen.getString(R.string.usages_left) }
        screen.findViewById<View>(R.id.ivSearch).performClick()
        idleUntil { chips(chips) == listOf("#mountain", "#lake") }
    }

    @Test
    fun pickedImageGivesHashtagsFromItsName() {
        // The hashtags come from the file name; the 8 x 8 bitmap only makes the file a real JPEG.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "mountain_lake.jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Registers MediaStoreProvider under "media", the authority of MediaStore's content uris,
        // so both the insert below and the picker's query reach it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Only path and size are set, so the picker must find the row without any other column.
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DATA, photo.path); put(MediaStore.MediaColumns.SIZE, photo.length()) })
        val tabs = hub()
        val generator = page(tabs, 2, HashtagGeneratorFragment::class.java)
        // A loaded count of one use shows the generator is ready.
        idleUntil { generator.remainingUses == 1 }

        generator.requireView().findViewById<View>(R.id.btnChooseImage).performClick()
        // The hub started the picker for a result, so the request is taken from the hub's shadow.
        val request = shadowOf(tabs).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ImagePickActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_image_pick)
        idleUntil { list.adapter!!.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tvDone).performClick()
        // Delivers the picker's result code and intent to the hub the way the system would, and
        // the generator page gets it from there.
        shadowOf(tabs).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val chips = generator.requireView().findViewById<ChipGroup>(R.id.chipGroup)
        idleUntil { chips.childCount > 0 }
        // From "mountain_lake.jpg": the extension is dropped and the underscore splits the words.
        assertEquals(listOf("#mountain", "#lake"), chips(chips))
    }

    @Test
    fun libraryGroupIsCopiedAndSharedAndSeeAllSearches() {
        val tabs = hub()
        val library = page(tabs, 0, HashtagsFragment::class.java).requireView()
        val groups = library.findViewById<RecyclerView>(R.id.rvHashCaption)
        groups.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var sets = follow(ShowHashListActivity::class.java).get().findViewById<RecyclerView>(R.id.rvHash)
        val travel = "#travel #wanderlust #explore #adventure #travelgram @example_app"
        // Copy and share must both carry the whole first set.
        sets.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals(travel, clipboard())
        sets.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Share starts a chooser, so the text sits on the intent wrapped in EXTRA_INTENT.
        assertEquals(travel, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        library.findViewById<View>(R.id.btnViewAll).performClick()
        follow(SeeAllHashtagsActivity::class.java).get().findViewById<View>(R.id.ivSearch).performClick()
        val search = follow(SearchActivity::class.java).get()
        search.findViewById<TextView>(R.id.etSearch).text = "FIT"
        val found = search.findViewById<RecyclerView>(R.id.rvSearch)
        // The holder check also waits for layout, since the count changes before the row is bound.
        idleUntil { found.adapter!!.itemCount == 1 && found.findViewHolderForAdapterPosition(0) != null }
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sets = follow(ShowHashListActivity::class.java).get().findViewById(R.id.rvHash)
        // The group found by the search opens with three sets.
        assertEquals(3, sets.adapter!!.itemCount)
    }

    /** The generator screen as a notification opens it: home with its screen name. */
    private fun generator(): HashTagActivity {
        UserStart.home(Intent().putExtra("screen_name", "HASHTAG_GENERATOR"))
        val screen = follow(HashTagActivity::class.java).get()
        // Waits for the count to load, so callers start with exactly one use.
        idleUntil { screen.hashtagUsesRemaining == 1 }
        return screen
    }

    /** Home's "Best hashtags" tile: the hashtags, captions and generator tabs. */
    private fun hub() = Robolectric.buildActivity(CaptionHashtagActivity::class.java, openFeature(R.string.titile_best_hashtags)).setup().get()

    private fun <T : Fragment> page(tabs: CaptionHashtagActivity, position: Int, type: Class<T>): T {
        // Selecting the tab is what brings the page's fragment in.
        tabs.findViewById<TabLayout>(R.id.tabLayout2).getTabAt(position)!!.select()
        // The fragment must exist and have a view; the extra 500 ms idle runs what the page posts
        // after that.
        idleUntil { tabs.supportFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
        UserStart.idle(500)
        // first finds the same fragment the wait saw, and cast gives it the caller's type.
        return type.cast(tabs.supportFragmentManager.fragments.first { type.isInstance(it) })!!
    }

    /**
     * Chips are TextViews, so each child's text is read the same way.
     */
    private fun chips(group: ChipGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    /**
     * Throws when nothing was ever copied, because primaryClip is then null.
     */
    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()
}
