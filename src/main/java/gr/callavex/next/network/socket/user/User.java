package gr.callavex.next.network.socket.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user that the LED wall's socket server assigned to this client. Its color ("blue",
 * "orange", "purple", "red" or "turquoise") themes the filter screen.
 */
public class User implements Parcelable {

    @SerializedName("color")
    private String color;

    public String getColor() {
        return color;
    }

    /* PARCELABLE */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null, so a missing color round-trips as null.
        dest.writeString(this.color);
    }

    public User() {
    }

    protected User(Parcel in) {
        this.color = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
