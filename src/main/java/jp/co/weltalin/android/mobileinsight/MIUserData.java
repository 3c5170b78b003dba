/*
 * Holds optional profile data for one user: an id, a gender code and a birth year kept as a
 * formatted year string. Each setter logs the value it stores, but setId silently ignores ids the
 * validator rejects, while setGender and setBirth accept any int.
 */
package jp.co.weltalin.android.mobileinsight;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.weltalin.android.mobileinsight.model.eventLog.EventDataValidator;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class MIUserData {
    private String mUserId = null;
    /**
     * -1 marks an unset gender and matches none of the three GENDER_ constants.
     */
    private int mGender = -1;
    private String mBirth = null;

    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_UNKNOWN = 2;

    public MIUserData() {

    }

    public String getId() {
        return mUserId;
    }

    public void setId(String userId) {
        // A rejected id keeps the previous value, or null, and logs nothing.
        if (EventDataValidator.isInvalidCustomerId(userId)) {
            return;
        }
        mUserId = userId;
        Logger.debug("Add customerId: [" + mUserId + "]");
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        // Any int is stored; values other than the three constants are logged as ERROR.
        mGender = gender;
        Logger.debug("Add gender: [" + convertGenderToString(mGender) + "]");
    }

    public String getBirth() {
        return mBirth;
    }

    public void setBirth(int birthYear) {
        mBirth = formatBirth(birthYear);
        Logger.debug("Add birth: [" + mBirth + "]");
    }

    private String convertGenderToString(int gender) {
        String result = "ERROR";
        switch (gender) {
            case GENDER_MALE:
                result = "MALE";
                break;
            case GENDER_FEMALE:
                result = "FEMALE";
                break;
            case GENDER_UNKNOWN:
                result = "UNKNOWN";
                break;
        }
        return result;
    }

    private String formatBirth(int birthYear) {
        // clear() removes the current time fields so only the date set next counts; month and day
        // do not affect the yyyy pattern, so 1990 yields "1990".
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(birthYear, Calendar.FEBRUARY, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(calendar.getTime());
    }


}
