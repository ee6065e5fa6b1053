/*
 * A User subtype with extra public request fields that neither constructor sets.
 */
package com.obratix.android.uo.model;

public class UserParam extends User {

    public String pps_sign, pps_timestamp, machine_id;

    public String ip;

    /**
     * Copies the four identity fields of another User; the extra fields start null.
     */
    public UserParam(User copyFrom) {
        this(copyFrom.userID,
                copyFrom.channelUID,
                copyFrom.channelToken,
                copyFrom.channelUName);
    }

    public UserParam(String uid, String cuid, String ctoken,
                     String cuname) {
        super(uid, cuid, ctoken, cuname);
    }

}
