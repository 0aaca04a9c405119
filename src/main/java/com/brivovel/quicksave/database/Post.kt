/*
 * Holds one saved post's metadata and media lists, and converts it to an Android Parcel and back.
 * writeToParcel writes the fields in a fixed order, with each list preceded by its size.
 * ParcelCreator reads them back in exactly that order, so the two must always change together.
 */
package com.brivovel.quicksave.database

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Post(
    var postId: Int = 0,
    var postUrl: String = "",
    var userName: String = "",
    var postThumbnail: String = "",
    var mediaUrls: ArrayList<String> = arrayListOf(),
    var description: String = "",
    var postType: String = "",
    var userProfileImage: String = "",
    var localPaths: ArrayList<String> = arrayListOf(),
    var hashTags: ArrayList<String> = arrayListOf()
) : Parcelable {
    /**
     * Rebuilds a Post by reading values in the same order writeToParcel wrote them; reordering
     * either side shifts every later read.
     */
    class ParcelCreator: Parcelable.Creator<Post> {
        override fun createFromParcel(p: Parcel): Post {
            return Post(
                postId = p.readInt(),
                postUrl = p.readString()!!,
                userName = p.readString()!!,
                postThumbnail = p.readString()!!,
                mediaUrls = arrayListOf<String>().apply {
                    // Reads the list size first, then that many strings; the non-null assertion
                    // throws if a null string is read.
                    repeat(p.readInt()) {
                        add(p.readString()!!)
                    }
                },
                description = p.readString()!!,
                postType = p.readString()!!,
                userProfileImage = p.readString()!!,
                localPaths = arrayListOf<String>().apply {
                    repeat(p.readInt()) {
                        add(p.readString()!!)
                    }
                },
                hashTags = arrayListOf<String>().apply {
                    repeat(p.readInt()) {
                        add(p.readString()!!)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(postId)
            writeString(postUrl)
            writeString(userName)
            writeString(postThumbnail)
            // Each list is written as its size followed by its items, so two media URLs give 2,
            // then the first URL, then the second.
            writeInt(mediaUrls.size)
            mediaUrls.forEach {
                writeString(it)
            }
            writeString(description)
            writeString(postType)
            writeString(userProfileImage)
            writeInt(localPaths.size)
            localPaths.forEach {
                writeString(it)
            }
            writeInt(hashTags.size)
            hashTags.forEach {
                writeString(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Post> = ParcelCreator()
    }
}
