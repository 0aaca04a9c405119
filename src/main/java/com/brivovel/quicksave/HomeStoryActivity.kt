/*
 * Shows one user's stories in a swipeable pager and moves between users from a shared feed list.
 * onCreate reads the user index from the intent, binds the views and calls loadUserStories for
 * that user. loadUserStories sends an authenticated request with the stored cookies, and its
 * callback builds one StoryMediaFragment page per returned item. The callback also sets the tap
 * zones so that edge taps reload for the neighbouring user. The shared state is position, which
 * indexes stories, and each reload replaces the pager's adapter.
 */
package com.brivovel.quicksave

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.StoryListHolder
import app.ui.adapter.ViewPagerFragmentAdapter
import app.api.UrlApi
import app.ui2.StoryMediaFragment
import app.media.caption.Root
import app.media.caption.StoryItem
import app.reel.feed.FeedEdge
import app.downloads.PrefsStore
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.hdodenhof.circleimageview.CircleImageView
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class HomeStoryActivity : BaseActivity() {

    var userNameView: AppCompatTextView? = null
    var userImage: CircleImageView? = null
    var indicators: TabLayout? = null
    var storyPager: ViewPager2? = null
    var viewBack: View? = null
    var viewForward: View? = null
    var storyAdapter: ViewPagerFragmentAdapter? = null
    var reelItems: List<StoryItem>? = null
    /**
     * Index into stories of the user being shown; the back and forward taps change it before
     * reloading.
     */
    var position = 0
    var profilePicUrl = ""

    /**
     * Holds the feed entries from StoryListHolder; each entry supplies a user's id, name and
     * profile picture.
     */
    var stories: ArrayList<FeedEdge?> = ArrayList()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_story)

        stories = StoryListHolder.storyList

        // Defaults to 0 when the intent has no "position" extra.
        position = intent.getIntExtra("position", 0)

        userNameView = findViewById(R.id.tvUserName)
        userImage = findViewById(R.id.ivUserImage)
        indicators = findViewById(R.id.indicators)
        storyPager = findViewById(R.id.vpStories)
        viewBack = findViewById(R.id.viewBack)
        viewForward = findViewById(R.id.viewForward)


        try {
            // The !! throws when the entry or its user id is null, and a bad index also throws;
            // both are caught below.
            loadUserStories(stories[position]?.node?.user?.id!!)

        }catch (ex:Exception){
            ex.printStackTrace()
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            // Finishing is posted 300 ms later on the main looper rather than done at once.
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 300)

        }

    }

    fun loadUserStories(userId: String) {
        // The request path is built from the user id; it is resolved against the base URL set
        // below.
        val url: String = AppConstants.buildStoryViewersQuery(userId)
        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        val cookies = prefs.getString("COOKIES_NEW").toString()
        val gsonBuilder: GsonBuilder = GsonBuilder()
        gsonBuilder.setLenient()
        gsonBuilder.create()

        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Both the connect and read timeouts are five minutes, so a stalled request can wait that
        // long before onFailure runs.
        clientBuilder.connectTimeout(5, TimeUnit.MINUTES)
        clientBuilder.readTimeout(5, TimeUnit.MINUTES)
        val client: OkHttpClient = clientBuilder.build()


        // Each call builds a new OkHttp client and Retrofit instance; none are cached between
        // users.
        val builder: Retrofit.Builder = Retrofit.Builder()
        builder.client(client)
        builder.baseUrl("https://www.instagram.com/")
        val converterFactory = GsonConverterFactory.create()
        builder.addConverterFactory(converterFactory)
        val retrofit: Retrofit? = builder.build()

        // The cookie string is passed with the request, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be changed directly.
        retrofit?.create(UrlApi::class.java)?.fetchUrlWithHeaders(url, cookies)
            ?.enqueue(object : Callback<Root> {
                override fun onResponse(
                    call: Call<Root>,
                    response: Response<Root>
                ) {
                    try {
                        // The header is filled from stories[position] before the response status
                        // is checked, so it updates even when the request fails.
                        profilePicUrl = stories[position]?.node?.user?.profile_pic_url!!
                        // Skips the Glide load once the activity is finishing.
                        if (!isFinishing) {
                            Glide.with(this@HomeStoryActivity).load(profilePicUrl).into(userImage!!)
                        }
                        userNameView?.text = stories[position]?.node?.user?.username
                        val fragments = ArrayList<Fragment>()
                        if(response.isSuccessful){
                            // Only the first reel is used. When reels_media is empty, this user
                            // has no items to show.
                            if (response.body()?.data?.reels_media?.size!! > 0) {
                                reelItems = response.body()!!.data.reels_media[0].items
                            } else {
                                reelItems = ArrayList()
                            }
                            for (item in reelItems!!) {
                                // Each item is passed to its page under the "param1" key.
                                val tempFragment: Fragment = StoryMediaFragment()
                                val bundle = Bundle()
                                bundle.putSerializable("param1", item)
                                tempFragment.arguments = bundle
                                fragments.add(tempFragment)
                            }

                            // When currentUserName equals the string "false", one extra page with
                            // a null "param1" is appended after the items.
                            if (AppConstants.currentUserName == "false") {
                                val tempFragment: Fragment = StoryMediaFragment()
                                val bundle = Bundle()
                                bundle.putSerializable("param1", null)
                                tempFragment.arguments = bundle
                                fragments.add(tempFragment)
                            }
                            // A fresh adapter replaces the previous user's pages, so the pager
                            // starts again from its first page.
                            storyAdapter = ViewPagerFragmentAdapter(this@HomeStoryActivity, fragments)
                            storyPager?.adapter = storyAdapter
                            // The tab callback is empty, so each page gets one untitled indicator
                            // tab.
                            TabLayoutMediator(indicators!!, storyPager!!) { _, _ -> }.attach()

                            viewBack?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    // Example: on page 2 a back tap shows page 1; on page 0 with
                                    // position 3 it loads user 2.
                                    if (storyPager?.currentItem!! > 0) {
                                        storyPager?.currentItem = storyPager?.currentItem!! - 1
                                    } else if (position > 0) {
                                        position--
                                        loadUserStories(stories[position]?.node?.user?.id!!)
                                    }
                                }
                            })

                            viewForward?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    // fragments is this load's list; with 3 pages, a tap on page 2
                                    // moves to the next user if one exists.
                                    if (storyPager?.currentItem!! < fragments.size - 1) {
                                        storyPager?.currentItem = storyPager?.currentItem!! + 1
                                    } else if (position < stories.size - 1) {
                                        position++
                                        loadUserStories(stories[position]?.node?.user?.id!!)
                                    }
                                }
                            })
                        } else {
                            // Only the error body is logged; the pages and tap handlers from any
                            // earlier load stay as they were.
                            Log.d("TAG", "_" + response.errorBody())
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                // A network failure is only logged, so the screen keeps whatever it showed before.
                override fun onFailure(call: Call<Root>, t: Throwable) {
                    Log.d("TAG", "_" + t.localizedMessage + " => " + t.message + " => " + t.cause)
                }
            })


    }

}
