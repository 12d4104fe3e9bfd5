/*
 * Holds one coffee order that Gson reads from JSON, and lets it pass between Android components as
 * a Parcelable. Gson fills the fields by their serialized names. writeToParcel and the Parcel
 * constructor then copy the same fields in one fixed order.
 */
package gr.callavex.next.network.parser.coffee;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoffeeResponse implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("milk")
    private boolean milk;
    @SerializedName("coffee_type")
    private String coffeeType;
    @SerializedName("sugar_level")
    private int sugarLevel;
    @SerializedName("is_hot")
    private boolean isHot;
    @SerializedName("sugar_type")
    private int sugarType;
    @SerializedName("callavex_id")
    private String callavexId;
    @SerializedName("has_shaken_milk")
    private boolean hasShakenMilk;

    public int getId() {
        return id;
    }

    public boolean isMilk() {
        return milk;
    }

    public String getCoffeeType() {
        return coffeeType;
    }

    public int getSugarLevel() {
        return sugarLevel;
    }

    public boolean isHot() {
        return isHot;
    }

    public int getSugarType() {
        return sugarType;
    }

    public String getCallavexId() {
        return callavexId;
    }

    public boolean isHasShakenMilk() {
        return hasShakenMilk;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering a field, or adding
     * one on only one side, shifts every later read.
     */
    protected CoffeeResponse(Parcel in) {
        id = in.readInt();
        // Each boolean travels as a single byte, and any nonzero byte reads back as true.
        milk = in.readByte() != 0;
        coffeeType = in.readString();
        sugarLevel = in.readInt();
        isHot = in.readByte() != 0;
        sugarType = in.readInt();
        callavexId = in.readString();
        hasShakenMilk = in.readByte() != 0;
    }

    /**
     * Parcelable requires this field; Android uses it to rebuild single instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<CoffeeResponse> CREATOR = new Creator<CoffeeResponse>() {
        @Override
        public CoffeeResponse createFromParcel(Parcel in) {
            return new CoffeeResponse(in);
        }

        @Override
        public CoffeeResponse[] newArray(int size) {
            return new CoffeeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the constructor: int, byte, string, int, byte, int,
        // string, byte.
        dest.writeInt(id);
        dest.writeByte((byte) (milk ? 1 : 0));
        dest.writeString(coffeeType);
        dest.writeInt(sugarLevel);
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeInt(sugarType);
        dest.writeString(callavexId);
        dest.writeByte((byte) (hasShakenMilk ? 1 : 0));
    }
}
