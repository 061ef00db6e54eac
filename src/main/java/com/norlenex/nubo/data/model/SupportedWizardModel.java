/*
 * Supported setup-wizard entries grouped under a category, each Detail holding a group number, a
 * URL and device type ids. Instances come from Gson field mapping or from a parcel; there are no
 * setters and the parcel constructors are private, so other code obtains parcel copies only
 * through CREATOR.
 */
package com.norlenex.nubo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SupportedWizardModel implements Parcelable {

    @SerializedName("category")
    private String category;
    @SerializedName("details")
    private List<SupportedWizardModel.Detail> details;
    public final static Parcelable.Creator<SupportedWizardModel> CREATOR = new Creator<SupportedWizardModel>() {

        @Override
        public SupportedWizardModel createFromParcel(Parcel in) {
            return new SupportedWizardModel(in);
        }

        @Override
        public SupportedWizardModel[] newArray(int size) {
            return new SupportedWizardModel[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public List<SupportedWizardModel.Detail> getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        // writeList writes each Detail as a Parcelable through writeValue, which the readList call
        // in the private constructor reverses.
        dest.writeList(details);
    }

    @SuppressWarnings("unchecked")
    private SupportedWizardModel(Parcel in) {
        this.category = in.readString();
        this.details = new ArrayList<SupportedWizardModel.Detail>();
        // The Detail class loader lets readList find Detail.CREATOR; the list is created first so
        // details is never null after unparceling.
        in.readList(this.details, (SupportedWizardModel.Detail.class.getClassLoader()));
    }

    /**
     * One entry of details, parceled with its own CREATOR so it can sit inside the outer list.
     */
    public static class Detail implements Parcelable {
        @SerializedName("group")
        private Long group;
        @SerializedName("url")
        private String url;
        @SerializedName("deviceTypeIds")
        private List<Integer> deviceTypeIds;
        public final static Parcelable.Creator<SupportedWizardModel.Detail> CREATOR = new Creator<SupportedWizardModel.Detail>() {

            @Override
            public SupportedWizardModel.Detail createFromParcel(Parcel in) {
                return new SupportedWizardModel.Detail(in);
            }

            @Override
            public SupportedWizardModel.Detail[] newArray(int size) {
                return new SupportedWizardModel.Detail[size];
            }
        };

        public List<Integer> getDeviceTypeIds() {
            return deviceTypeIds;
        }

        public Long getGroup() {
            return group;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // group must be non-null here, since writeLong takes a primitive and unboxes it; the
            // constructor boxes it back on read.
            dest.writeLong(group);
            dest.writeString(url);
            dest.writeList(deviceTypeIds);
        }

        @SuppressWarnings("unchecked")
        private Detail(Parcel in) {
            this.group = ((Long) in.readLong());
            this.url = in.readString();
            this.deviceTypeIds = new ArrayList<Integer>();
            // Ids come back as Integer values into a list created first, so deviceTypeIds is
            // non-null after unparceling.
            in.readList(this.deviceTypeIds, (Integer.class.getClassLoader()));
        }
    }
}
