/*
 * Handles the user-search response: on an HTTP success it hides the placeholder, shows the list
 * and, when users are present, installs a new UserSearchAdapter in "dp" mode with a vertical
 * layout.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.model.PositionedUser
import app.search.model.SearchResponse
import app.ui.adapter.UserSearchAdapter
import app.api.ApiClientFactory
import com.brivovel.quicksave.InstagramDPDownloader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserListCallback(private val downloader: InstagramDPDownloader, factory: ApiClientFactory, input: String) : Callback<SearchResponse> {
    /**
     * Network failures are ignored, so the placeholder stays visible.
     */
    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {}
    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
        if (response.isSuccessful) {
            val resp: SearchResponse? = response.body()
            val users: List<PositionedUser>? = resp?.users
            downloader.placeholderLayout?.setVisibility(View.GONE)
            downloader.userSearchList?.setVisibility(View.VISIBLE)
            // With a null body or user list, the list is still shown and keeps whatever adapter it
            // had.
            if (users != null) {
                downloader.searchAdapter = UserSearchAdapter(users, "dp")
                downloader.userSearchList?.setLayoutManager(LinearLayoutManager(downloader, LinearLayoutManager.VERTICAL, false))
                downloader.userSearchList?.setAdapter(downloader.searchAdapter)
            }
        }
    }
}
