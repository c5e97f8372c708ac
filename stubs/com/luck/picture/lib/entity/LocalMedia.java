// Stand-in for the unserved PictureSelector 2.x picker library: one picked item.
package com.luck.picture.lib.entity;

public final class LocalMedia {
    private final String path;
    private final String realPath;

    /** path is the content URI string, realPath the file path (may be null). */
    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    /** This picker never compresses, so there is no compressed copy. */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }

    /** This picker never copies into app storage, so there is no Android Q copy path. */
    public String getAndroidQToPath() {
        return null;
    }
}
