/*
 * Holds profile fields filled by Gson from a JSON object, with keys mapped by the SerializedName
 * annotations, so "pictureUrl" fills imageUrl. Instances come only from getProfile, since the
 * constructor is private.
 */
package gr.callavex.next.model;

import android.core.logging.console.TapLogger;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class LinkedInProfileModel {

	public static final String TAG = LinkedInProfileModel.class.getSimpleName();

	@SerializedName("id")
	private String id;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("headline")
	private String headline;
	@SerializedName("pictureUrl")
	private String imageUrl;

	private LinkedInProfileModel() {
		super();
	}

	/**
	 * Converts the JSONObject to text and parses it, so absent keys leave fields null, while null
	 * input or any parse exception returns null, the exception logged through TapLogger.
	 */
	public static LinkedInProfileModel getProfile(JSONObject _json) {
		try {
			if (_json == null) return null;
			return new Gson().fromJson(_json.toString(), LinkedInProfileModel.class);
		} catch (Exception e) {
			TapLogger.e(e, e.getMessage());
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
	
	public String getHeadline() {
		return headline;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

}
