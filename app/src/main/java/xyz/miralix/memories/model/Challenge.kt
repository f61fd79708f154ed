/*
 * Stores one challenge as a Room row in the challenge table, with its reminder settings and two
 * nullable timestamps, and makes it Parcelable so it can travel in a Bundle or Intent.
 * writeToParcel and createFromParcel must handle the fields in exactly the same order, since a
 * Parcel keeps no field names.
 */
package xyz.miralix.memories.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "challenge")
data class Challenge(
    @PrimaryKey(autoGenerate = true) var id: Int,
    val name: String,
    val description: String,
    var reminder: Boolean = false,
    val reminderType: Int = 0,
    val reminderHour: Int = 0,
    val reminderMinute: Int = 0,
    val reminderWeekday: Int = 0,
    val reminderDay: Int = 0,
    val reminderDate: Long = 0,
    var nextReminder: Long?,
    var lastPhotoTaken: Long?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        // The boolean goes out as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (reminder) 1 else 0)
        parcel.writeInt(reminderType)
        parcel.writeInt(reminderHour)
        parcel.writeInt(reminderMinute)
        parcel.writeInt(reminderWeekday)
        parcel.writeInt(reminderDay)
        parcel.writeLong(reminderDate)
        // Each nullable long is written as a presence flag: 0 alone for null, or 1 followed by the
        // value, so null survives the round trip.
        if (nextReminder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(nextReminder!!)
        }

        if (lastPhotoTaken == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastPhotoTaken!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<Challenge> {
        override fun createFromParcel(parcel: Parcel): Challenge {
            // Arguments follow the write order; each nullable long reads its flag first and reads
            // the value only when the flag is nonzero.
            return Challenge(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Challenge?> {
            return arrayOfNulls(size)
        }
    }
}
