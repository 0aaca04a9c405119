/*
 * A Retrofit callback that turns a user-search response into a new UserSearchAdapter on the
 * FeedFragment's results list.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiClientFactory
import app.search.model.SearchResponse
import app.ui.adapter.UserSearchAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchCallback(
    private val feedFragment: FeedFragment,
    apiClientFactory: ApiClientFactory,
    searchUrl: String
) : Callback<SearchResponse> {

    override fun onResponse(
        call: Call<SearchResponse>,
        response: Response<SearchResponse>
    ) {
        // An unsuccessful response leaves the views untouched. A successful one makes the list
        // visible even when it carries no users, in which case the previous adapter stays.
        if (!response.isSuccessful) return

        val positionedUsers = response.body()?.users

        feedFragment.feedRecyclerView?.visibility = View.VISIBLE

        if (positionedUsers == null) return

        feedFragment.feedAdapter = UserSearchAdapter(
            positionedUsers,
            "feed"
        )

        feedFragment.feedRecyclerView?.apply {
            // A fresh layout manager is set together with the adapter on each response.
            layoutManager = LinearLayoutManager(context)
            adapter = feedFragment.feedAdapter
        }
    }

    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {}
}
