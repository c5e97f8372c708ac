/*
 * Tests two image helpers: ImageSaver.getImageSize, whose width and height follow the EXIF
 * orientation, and PathUtils.getFilePath, which picks a local file path for an item from the
 * picker.
 */
package com.teldetro.screenshot.king.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.entity.LocalMedia;
import com.teldetro.screenshot.king.AppTest;

import org.junit.Test;

public class ImageFilesTest extends AppTest {

    @Test
    public void sizeFollowsTheExifRotation() throws Exception {
        String path = picture(300, 200);
        assertArrayEquals(new int[]{300, 200}, ImageSaver.getImageSize(path));
        ExifInterface exif = new ExifInterface(path);
        // Orientation 6 means the picture is shown turned 90 degrees, so the reported size swaps
        // from 300x200 to 200x300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertArrayEquals(new int[]{200, 300}, ImageSaver.getImageSize(path));
    }

    @Test
    public void pickedPathsPreferTheFileAndResolveMediaUris() throws Exception {
        String first = picture(10, 10);
        String second = picture(10, 10);
        assertEquals(second, PathUtils.getFilePath(media("content://media/external/images/media/2", second)));
        // With no real path the content URI is resolved: id 1 gives the first test picture, while
        // id 3 matches no file and gives null.
        LocalMedia compressed = media("content://media/external/images/media/1", "");
        assertEquals(first, PathUtils.getFilePath(compressed));
        // Once the item is marked compressed, the compress path wins over both the URI and the
        // real path.
        compressed.setCompressed(true);
        compressed.setCompressPath(second);
        assertEquals(second, PathUtils.getFilePath(compressed));
        assertNull(PathUtils.getFilePath(media("content://media/external/images/media/3", "")));
    }

    // A picked item as the picker fills it in.
    private static LocalMedia media(String path, String realPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(realPath);
        return media;
    }
}
