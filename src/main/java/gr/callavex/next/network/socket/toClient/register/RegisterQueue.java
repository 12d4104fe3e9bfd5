/*
 * Queue status read from a socket message by Gson: an active flag, an index and a total, made
 * Parcelable so it can be passed between Android components.
 */
package gr.callavex.next.network.socket.toClient.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegisterQueue implements Parcelable {

    @SerializedName("active")
    private boolean active;

    @SerializedName("queueIndex")
    private int queueIndex;

    @SerializedName("queueTotal")
    private int queueTotal;

    /* GETTERS */
    public boolean isActive() {
        return active;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public int getQueueTotal() {
        return queueTotal;
    }

    /* PARCELABLE */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, and fields are written in the exact order the Parcel
        // constructor reads them back.
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeInt(this.queueIndex);
        dest.writeInt(this.queueTotal);
    }

    public RegisterQueue() {
    }

    protected RegisterQueue(Parcel in) {
        // Any non-zero byte reads back as true.
        this.active = in.readByte() != 0;
        this.queueIndex = in.readInt();
        this.queueTotal = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RegisterQueue> CREATOR = new Parcelable.Creator<RegisterQueue>() {
        public RegisterQueue createFromParcel(Parcel source) {
            return new RegisterQueue(source);
        }

        public RegisterQueue[] newArray(int size) {
            return new RegisterQueue[size];
        }
    };
}
