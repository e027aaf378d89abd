/*
 * Moves the plugin name and its data size between processes as a Parcelable; writeToParcel writes
 * the string and then the long, and the private constructor that CREATOR calls reads them back in
 * that order.
 */
package com.obtatec.dataghost.plugin.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data plugin's name and the size of its data in bytes. Parcelled in that order.
 */
public class PluginInfo implements Parcelable {

    private String name;
    private long size;

    public PluginInfo() {
    }

    private PluginInfo(Parcel in) {
        // Must mirror writeToParcel: reading the long before the string would misread both values.
        name = in.readString();
        size = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
    }

    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(Parcel in) {
            return new PluginInfo(in);
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };
}
