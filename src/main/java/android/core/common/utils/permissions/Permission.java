package android.core.common.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Static checks of whether a single permission is granted right now. None of them asks the user.
 * On devices below API 23, a permission declared in the manifest reports granted. From API 23 on,
 * the user can revoke a dangerous permission at any time from settings, so check again right
 * before each use rather than caching the result. Any Context works, since it is only used for the
 * lookup.
 */
public class Permission {

    /**
     * WRITE_EXTERNAL_STORAGE is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkWriteExternalPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * CAMERA is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkCameraPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_EXTERNAL_STORAGE is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReadExternalPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * ACCESS_FINE_LOCATION & ACCESS_COARSE_LOCATION are dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkLocationServicesPermission(Context mContext) {
        // Both fine and coarse location must be granted for true. If only coarse is granted, this
        // returns false, while LocationUtils.checkLocationProvidersConnectivity accepts either
        // one.
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * CALL_PHONE is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkCallServicesPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_CONTACTS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReadContactsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * WRITE_CONTACTS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkWriteContactsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * GET_ACCOUNTS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkGetAccountsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RECORD_AUDIO is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkRecordAudioPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_PHONE_STATE is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkPhoneStatePermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_CALL_LOG is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReadCallLogPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * WRITE_CALL_LOG is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkWriteCallLogPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * ADD_VOICEMAIL is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkAddVoicemailPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ADD_VOICEMAIL) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * USE_SIP is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkUseSipPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * PROCESS_OUTGOING_CALLS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkProcessingOutgoingCallsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * SEND_SMS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkSendSmsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RECEIVE_SMS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReceiveSmsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * READ_SMS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReadSmsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RECEIVE_MMS is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkReceiveMmsPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * RECEIVE_WAP_PUSH is a dangerous permission Needs request to user
     *
     * @return true Permission is already granted, false otherwise
     */
    public static boolean checkWapPushPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED);
    }
}
