// Stand-in for the BatMobi SDK's native ad entry (com.batmobi.Ad): one ad's data; Parcelable so it travels in intents.
package com.batmobi;

import android.os.Parcel;
import android.os.Parcelable;

public class Ad implements Parcelable {
    private final String name;
    private final String campId;
    private final String packageName;
    private final String icon;
    private final String description;
    private final int appType;

    public Ad(String name, String campId, String packageName, String icon, String description, int appType) {
        this.name = name;
        this.campId = campId;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
        this.appType = appType;
    }

    public String getName() {
        return name;
    }

    public String getCampId() {
        return campId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getAppType() {
        return appType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(campId);
        out.writeString(packageName);
        out.writeString(icon);
        out.writeString(description);
        out.writeInt(appType);
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
