/*
 * Carries a title and a tags string through Android Parcels: writeToParcel writes the title and
 * then the tags, and CREATOR reads them back in that order.
 */
package app.media.caption

import android.os.Parcel
import android.os.Parcelable

class TitleTags(val title: String, val tags: String) : Parcelable {

    class TitleTagsCreator : Parcelable.Creator<TitleTags> {
        override fun createFromParcel(parcel: Parcel): TitleTags {
            // The reads must follow the write order, and a null string here throws
            // NullPointerException.
            return TitleTags(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TitleTags?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TitleTags> = TitleTagsCreator()
    }
}
