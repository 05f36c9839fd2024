package com.meltavex.meltavex2.ui.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * The text of the daily reminder, handed to the home screen with the notification's tap (extra
 * "fromNotificationCalled"). The styles travel with the text.
 */
public class BYNotificationMessage implements Parcelable {

    private final SpannableString message;

    public BYNotificationMessage(SpannableString message) {
        this.message = message;
    }

    protected BYNotificationMessage(Parcel in) {
        message = new SpannableString(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    public SpannableString getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(message, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BYNotificationMessage> CREATOR = new Creator<BYNotificationMessage>() {
        @Override
        public BYNotificationMessage createFromParcel(Parcel in) {
            return new BYNotificationMessage(in);
        }

        @Override
        public BYNotificationMessage[] newArray(int size) {
            return new BYNotificationMessage[size];
        }
    };
}
