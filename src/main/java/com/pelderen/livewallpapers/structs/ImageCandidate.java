package com.pelderen.livewallpapers.structs;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A drawable resource that may be chosen by its size: its id with the width and height of its
 * image, read unscaled from the image's bounds.
 */
public class ImageCandidate {
    /** The context that the single-argument constructor uses. */
    private static Context sContext;

    public int resId;
    public int width;
    public int height;

    public static void setContext(Context context) {
        sContext = context;
    }

    public ImageCandidate(int resId) {
        this(sContext, resId);
    }

    public ImageCandidate(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        this.resId = resId;
        this.width = options.outWidth;
        this.height = options.outHeight;
    }
}
