/*
 * Registration reply read from a socket message by Gson, carrying the User and a list of integer
 * selections, and made Parcelable so it can travel between Android components.
 */
package gr.callavex.next.network.socket.toClient.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import gr.callavex.next.network.socket.user.User;

import java.util.ArrayList;
import java.util.List;

public class RegisterSuccess implements Parcelable {

    @SerializedName("user")
    private User user;

    @SerializedName("selections")
    private List<Integer> selections;

    public User getUser() {
        return user;
    }

    public List<Integer> getSelections() {
        return selections;
    }

    /* PARCELABLE */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, user then selections, must match the order the Parcel constructor reads
        // them.
        dest.writeParcelable(this.user, flags);
        dest.writeList(this.selections);
    }

    public RegisterSuccess() {
    }

    protected RegisterSuccess(Parcel in) {
        // User's class loader lets the Parcel find User's CREATOR when rebuilding it.
        this.user = in.readParcelable(User.class.getClassLoader());
        // A fresh list is made before readList fills it, so the rebuilt object always has a
        // non-null selections list.
        this.selections = new ArrayList<Integer>();
        in.readList(this.selections, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RegisterSuccess> CREATOR = new Parcelable.Creator<RegisterSuccess>() {
        public RegisterSuccess createFromParcel(Parcel source) {
            return new RegisterSuccess(source);
        }

        public RegisterSuccess[] newArray(int size) {
            return new RegisterSuccess[size];
        }
    };
}
