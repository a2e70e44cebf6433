/*
 * Carries a picked image's path and checked state between components as a Parcelable.
 */
package com.syrono.lecturecam.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePickerItemModel implements Parcelable {
    public String imagePath;
    public boolean isChecked;

    /**
     * CREATOR rebuilds items through the Parcel constructor, which reads the fields in the same
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ImagePickerItemModel> CREATOR = new Parcelable.Creator<ImagePickerItemModel>() {
        @Override
        public ImagePickerItemModel createFromParcel(Parcel source) {
            return new ImagePickerItemModel(source);
        }

        @Override
        public ImagePickerItemModel[] newArray(int size) {
            return new ImagePickerItemModel[size];
        }
    };

    public ImagePickerItemModel(){}
    public ImagePickerItemModel(Parcel src) {
        readFromParcel(src);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        // The boolean is stored as 1 or 0, and readFromParcel treats only 1 as checked. The string
        // must be read before the int to match this write order.
        dest.writeInt(isChecked ? 1 : 0);
    }
    public void readFromParcel(Parcel src) {
        imagePath = src.readString();
        isChecked = src.readInt() == 1 ? true : false;
    }
}
