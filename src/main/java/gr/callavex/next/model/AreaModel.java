/*
 * Keeps the beacon areas the app watches, each identified by UUID, major and minor and named by a
 * region, plus per-area pending, entered and initialized flags and a retry timestamp. A static
 * list is built on the first getAreas call and holds a single area. Lookup by region name goes
 * through getAreaForRegion. All instance state is read and written under the instance lock, and
 * the static methods share the class lock.
 */
package gr.callavex.next.model;

import android.core.common.utils.common.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaModel {
	
	/**
	 * Milliseconds a pending flag may stay set before isPending clears it.
	 */
	private static final long MAX_TIME_PENDING = 5000;
	
	private String mUuid;
	private String mMajor;
	private String mMinor;
	private String mRegion;
	
	private boolean mIsPending;
	private boolean mHasEntered;
	private boolean mInitialized;
	private long mLastRetry;
	
	private AreaModel(String _uuid, String _major, String _minor, String _region) {
		
		mUuid = _uuid;
		mMajor = _major;
		mMinor = _minor;
		mRegion = _region;
		
		mIsPending = false;
		mHasEntered = false;
		mInitialized = false;
		mLastRetry = 0;
		
	}
	
	/**
	 * UUID and major must match ignoring case, while a stored minor that StringUtils.isEmptyOrNull
	 * reports empty matches any minor.
	 */
	public synchronized boolean matchesBeaconWithId(String _uuid, String _major, String _minor) {
		return mUuid.equalsIgnoreCase(_uuid) && mMajor.equalsIgnoreCase(_major) && (StringUtils.isEmptyOrNull(mMinor) || mMinor.equalsIgnoreCase(_minor));
	}
	
	public synchronized String getUuid() {
		return mUuid;
	}

	public synchronized String getMajor() {
		return mMajor;
	}

	public synchronized String getMinor() {
		return mMinor;
	}

	public synchronized String getRegion() {
		return mRegion;
	}
	
	/**
	 * Reading has a side effect: once more than 5000 ms have passed since mLastRetry, the flag is
	 * cleared and mLastRetry is restamped, so with mLastRetry at 1000 a call at 6001 returns false
	 * but a call at 6000 keeps the flag.
	 */
	public synchronized boolean isPending() {
		long current = System.currentTimeMillis();
		if (current - mLastRetry > MAX_TIME_PENDING) {
			mLastRetry = current;
			mIsPending = false;
		}
		return mIsPending;
	}
	
	public synchronized void setPending(boolean _pending) {
		mIsPending = _pending;
	}
	
	public synchronized boolean hasEntered() {
		return mHasEntered;
	}
	
	public synchronized void setHasEntered(boolean _hasEntered) {
		mHasEntered = _hasEntered;
	}
	
	public synchronized boolean isInitialized() {
		return mInitialized;
	}
	
	public synchronized void setInitialized(boolean _init) {
		mInitialized = _init;
	}
	
	public synchronized long getLastRetry() {
		return mLastRetry;
	}

	public synchronized void setLastRetry(long _lastRetry) {
		mLastRetry = _lastRetry;
	}



	/**
	 * Null until getAreas or init first runs.
	 */
	private static volatile List<AreaModel> mAreas;
	
	public synchronized static List<AreaModel> getAreas() {
		if (mAreas == null) init();
		return mAreas;
	}
	
	/**
	 * Replaces the whole list, so calling this again drops every existing area along with its
	 * flags.
	 */
	public synchronized static void init() {
		mAreas = new ArrayList<AreaModel>();
		mAreas.add(new AreaModel("b9407f30-f5f8-466e-aff9-25556b57fe6d", "", "", "welcomeRegion"));
	}
	
	/**
	 * Linear scan with case-sensitive equals, returning null when no area has that region.
	 */
	public synchronized static AreaModel getAreaForRegion(String _region) {
		for (AreaModel area: getAreas()) {
			if (area.getRegion().equals(_region)) return area;
		}
		return null;
	}

}
