/*
 * Carries a url and a list of names between Android components as a Parcelable. writeToParcel
 * writes the url and then the list, and the Parcel constructor reads them back in that same order.
 */
package com.norlenex.nubo.feature.setup.cloud_camera.supported_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DisplayCameraModel implements Parcelable {

    private String url;
    private List<String> names = null;
    public final static Parcelable.Creator<DisplayCameraModel> CREATOR = new Creator<DisplayCameraModel>() {


        @SuppressWarnings({
                "unchecked"
        })
        public DisplayCameraModel createFromParcel(Parcel in) {
            return new DisplayCameraModel(in);
        }

        public DisplayCameraModel[] newArray(int size) {
            return (new DisplayCameraModel[size]);
        }

    }
            ;

    public DisplayCameraModel(Parcel in) {
        // Reads must follow the write order in writeToParcel: the url first, then the list.
        this.url = ((String) in.readValue((String.class.getClassLoader())));
        // readList fills an existing list, so it must not be null
        this.names = new ArrayList<>();
        in.readList(this.names, (String.class.getClassLoader()));
    }

    public List<String> getNames() {
        return names;
    }

    public String getUrl() {
        return url;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(url);
        dest.writeList(names);
    }


    /**
     * Keeps the given list reference, so getNames returns that same list and changes to it show
     * through.
     */
    public DisplayCameraModel(String url, List<String> names) {
        this.url = url;
       this.names = names;
    }

}
