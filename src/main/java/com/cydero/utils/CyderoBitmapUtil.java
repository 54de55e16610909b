package com.cydero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the images that notifications show.
 */
public class CyderoBitmapUtil {
    private static final String TAG = "SP-BitmapUtil";

    /**
     * Downloads and decodes the image at the URL; null when it cannot be had or decoded.
     */
    public static Bitmap getLargeIconFromUrl(Context context, String url) {
        // A malformed URL throws MalformedURLException, an IOException, so it also returns null.
        // The stream is closed either way.
        try (InputStream stream = new URL(url).openStream()) {
            // decodeStream returns null when the bytes are not an image.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.w(TAG, "Could not load image from " + url + ": " + e.getMessage());
            return null;
        }
    }
}
