/*
 * Moves one backup path between processes as a Parcelable: writeToParcel writes isFile, path and
 * systemData, and CREATOR rebuilds the object through the private Parcel constructor, which must
 * read the same fields in the same order.
 */
package com.obtatec.dataghost.plugin.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One path the data plugin hands over for backup: whether it is a file, its path, and whether it is
 * system data. Parcelled in that order.
 */
public class FileInfo implements Parcelable {

    private boolean isFile;
    private String path;
    private boolean systemData;

    public FileInfo() {
    }

    private FileInfo(Parcel in) {
        // Reads any nonzero int as true, matching the 1 or 0 that writeToParcel writes; reordering
        // these reads would shift every later field.
        isFile = in.readInt() != 0;
        path = in.readString();
        systemData = in.readInt() != 0;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSystemData() {
        return systemData;
    }

    public void setSystemData(boolean systemData) {
        this.systemData = systemData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isFile ? 1 : 0);
        dest.writeString(path);
        dest.writeInt(systemData ? 1 : 0);
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels a FileInfo or an array of
     * them.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
