/*
 * Carries the app name, version name and version code as a Parcelable, so they can travel in an
 * Intent extra.
 */
package crash.report

import android.os.Parcel
import android.os.Parcelable

data class AppData(
    val name: String,
    val versionName: String,
    val versionCode: String
) : Parcelable {

    /**
     * The fields are read back in the order writeToParcel writes them, and a null string makes the
     * !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(versionName)
        parcel.writeString(versionCode)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild the object, so the companion must keep
     * this name.
     */
    companion object CREATOR : Parcelable.Creator<AppData> {
        override fun createFromParcel(parcel: Parcel): AppData {
            return AppData(parcel)
        }

        override fun newArray(size: Int): Array<AppData?> {
            return arrayOfNulls(size)
        }
    }
}
