/*
 * Stand-in for PickImage's PickResult (not served here): the picked image, decoded, with a file
 * path the app may write it to, or the error that stopped the pick.
 */
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {
    private Bitmap bitmap;
    private String path;
    private Exception error;

    public PickResult(Bitmap bitmap, String path, Exception error) {
        this.bitmap = bitmap;
        this.path = path;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public Exception getError() {
        return error;
    }
}
