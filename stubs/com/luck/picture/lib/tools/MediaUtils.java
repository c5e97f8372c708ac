// Stand-in for the unserved PictureSelector 2.x picker library: media helpers.
package com.luck.picture.lib.tools;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** A picture is long when it is more than three times as tall as it is wide. */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > 3L * width;
    }
}
