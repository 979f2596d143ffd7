/*
 * Stores a titled place with optional coordinates and implements Parcelable by hand so it can be
 * passed through Android parcels. writeToParcel and createFromParcel must handle fields in the
 * same order: id, title, then a presence flag and an optional double for each coordinate.
 */
package flash.caller.announcer.alert.block.places.domain.model

import android.os.Parcel
import android.os.Parcelable

class PlaceDomain(
    val id: Int = 0,
    val title: String,
    val latitude: Double?,
    val longitude: Double?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PlaceDomain> {
        override fun createFromParcel(parcel: Parcel): PlaceDomain {
            // Reads fields in exactly the order writeToParcel wrote them; reordering either side
            // misaligns every later value.
            return PlaceDomain(
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
            )
        }

        override fun newArray(size: Int): Array<PlaceDomain?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        // Each nullable coordinate is preceded by a presence flag
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } else {
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } else {
            parcel.writeInt(0)
        }
    }
}
