/*
 * Wraps the cropped image's Uri so it can travel in a Parcel, for example as an Intent extra.
 * writeToParcel and the Parcel constructor write and read the single Uri in the same order.
 */
package app.ui.crop

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The crop screen's answer: the Uri of the cropped image file.
 */
class CropResult(val uri: Uri) : Parcelable {

    /**
     * The !! throws if the parcel held a null Uri, so a built CropResult never has a null uri.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropResult> {
        override fun createFromParcel(parcel: Parcel): CropResult {
            return CropResult(parcel)
        }

        override fun newArray(size: Int): Array<CropResult?> {
            return arrayOfNulls(size)
        }
    }
}
