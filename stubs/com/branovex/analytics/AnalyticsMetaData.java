/* Stand-in for the branoVex SDK's AnalyticsMetaData: only the type this project passes around (no analytics plugin is registered). */
package com.branovex.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsMetaData implements Parcelable {

    public static final Creator<AnalyticsMetaData> CREATOR = new Creator<AnalyticsMetaData>() {
        @Override
        public AnalyticsMetaData createFromParcel(Parcel in) {
            return new AnalyticsMetaData();
        }

        @Override
        public AnalyticsMetaData[] newArray(int size) {
            return new AnalyticsMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
