/*
 * Category record that Android can pass between components as a Parcelable: writeToParcel flattens
 * it and CREATOR rebuilds it through the Parcel constructor.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyResourceCategoryNew implements Parcelable {

    public String categoryID;
    public String name;
    public String intro;
    public int hasChildren;

    public int state = 0;

    public ClassifyResourceCategoryNew() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (categoryID, name, intro,
     * state); changing one side without the other shifts every later read. hasChildren is not in
     * the stream, so a rebuilt copy has it at 0.
     */
    protected ClassifyResourceCategoryNew(Parcel in) {
        categoryID = in.readString();
        name = in.readString();
        intro = in.readString();
        state = in.readInt();
    }

    public static final Creator<ClassifyResourceCategoryNew> CREATOR = new Creator<ClassifyResourceCategoryNew>() {
        @Override
        public ClassifyResourceCategoryNew createFromParcel(Parcel in) {
            return new ClassifyResourceCategoryNew(in);
        }

        @Override
        public ClassifyResourceCategoryNew[] newArray(int size) {
            return new ClassifyResourceCategoryNew[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryID);
        dest.writeString(name);
        dest.writeString(intro);
        dest.writeInt(state);
    }

}
