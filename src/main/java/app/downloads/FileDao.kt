/*
 * Two calls: store one downloaded Post, and read every stored Post back.
 */
package app.downloads

import com.brivovel.quicksave.database.Post

/**
 * The DAO of the DownloadedFiles table, which PostDao implements.
 */
interface FileDao {
    fun insert(post: Post)
    fun getAll(): List<Post>
}
