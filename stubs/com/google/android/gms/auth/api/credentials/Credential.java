// Stand-in for the Smart Lock credentials API, a sign-in service whose real client needs the
// Google Play services app. A credential that the user saved or picked; it takes no name, picture or
// id token, so those are empty.
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class Credential implements Parcelable {
    /** The key under which a picker's result carries the credential. */
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String mId;
    private final String mPassword;
    private final String mAccountType;

    private Credential(String id, String password, String accountType) {
        mId = id;
        mPassword = password;
        mAccountType = accountType;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getName() {
        return null;
    }

    public Uri getProfilePictureUri() {
        return null;
    }

    public List<IdToken> getIdTokens() {
        return Collections.emptyList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mPassword);
        out.writeString(mAccountType);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String mId;
        private String mPassword;
        private String mAccountType;

        public Builder(String id) {
            mId = id;
        }

        public Builder setPassword(String password) {
            mPassword = password;
            return this;
        }

        public Builder setAccountType(String accountType) {
            mAccountType = accountType;
            return this;
        }

        /**
         * build checks nothing here, whereas the real Credential rejects a null or empty id.
         */
        public Credential build() {
            return new Credential(mId, mPassword, mAccountType);
        }
    }
}
