/*
 * Holds crop settings and passes them between components as a Parcelable. writeToParcel writes
 * five ints, the Parcel constructor reads them back in the same order, and CREATOR builds
 * instances on the receiving side. By default the ratio is 1:1 and not fixed, with guidelines ON
 * in THREECROSSTHREE mode.
 */
package app.ui.crop

import android.os.Parcel
import android.os.Parcelable
import com.brivovel.quicksave.cropper.CropImageView

/**
 * What the crop screen is started with: the crop rectangle's aspect ratio, whether it is fixed,
 * and the guidelines drawn inside it.
 */
class CropImageOptions() : Parcelable {
    var aspectRatioX = 1
    var aspectRatioY = 1
    var fixAspectRatio = false
    var guidelines = CropImageView.GuidelinesVisibility.ON
    var guidelinesMode = CropImageView.GuidelinesMode.THREECROSSTHREE

    /**
     * The reads must follow the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        aspectRatioX = parcel.readInt()
        aspectRatioY = parcel.readInt()
        // Any stored value other than 1 reads as false.
        fixAspectRatio = parcel.readInt() == 1
        // Enums travel as ordinals, so reordering the constants changes what a stored number
        // means. An index outside values() throws ArrayIndexOutOfBoundsException.
        guidelines = CropImageView.GuidelinesVisibility.values()[parcel.readInt()]
        guidelinesMode = CropImageView.GuidelinesMode.values()[parcel.readInt()]
    }

    /**
     * Throws IllegalArgumentException for an aspect ratio that is not positive.
     */
    fun validate() {
        // For example, 0 or -3 fails here, while 16 by 9 passes both checks.
        require(aspectRatioX > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
        require(aspectRatioY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(aspectRatioX)
        parcel.writeInt(aspectRatioY)
        parcel.writeInt(if (fixAspectRatio) 1 else 0)
        parcel.writeInt(guidelines.ordinal)
        parcel.writeInt(guidelinesMode.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropImageOptions> {
        override fun createFromParcel(parcel: Parcel): CropImageOptions {
            return CropImageOptions(parcel)
        }

        override fun newArray(size: Int): Array<CropImageOptions?> {
            return arrayOfNulls(size)
        }
    }
}
