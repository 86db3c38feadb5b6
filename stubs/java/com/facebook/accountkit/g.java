// Part of the phone sign-in stand-in (see ui/AccountKitActivity.java). The sign-in result (extra
// "account_kit_log_in_result"): a() = token or null, b() = error or null, c() = cancelled.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class g implements Parcelable {
    private final a token;
    private final e error;
    private final boolean cancelled;

    public g(a token, e error, boolean cancelled) {
        this.token = token;
        this.error = error;
        this.cancelled = cancelled;
    }

    public a a() {
        return token;
    }

    public e b() {
        return error;
    }

    public boolean c() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(token);
        out.writeSerializable(error);
        out.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<g> CREATOR = new Creator<g>() {
        @Override
        public g createFromParcel(Parcel in) {
            return new g((a) in.readSerializable(), (e) in.readSerializable(), in.readInt() == 1);
        }

        @Override
        public g[] newArray(int size) {
            return new g[size];
        }
    };
}
