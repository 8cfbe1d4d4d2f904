/*
 * STAND-IN for com.tme.sdk.util.SDKUtil, an outside SDK that no registry serves. A small working
 * replacement with only the members this project calls.
 */
package com.tme.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.Texture;

import java.nio.ByteBuffer;

public class SDKUtil {

    /**
     * @return the drawable decoded unscaled as ARGB_8888 into a Texture (w, h and its pixels as
     * bytes); null for id 0 or when there is no image
     */
    public static Texture getTexture(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        Texture texture = new Texture();
        texture.w = bitmap.getWidth();
        texture.h = bitmap.getHeight();
        texture.data = buffer.array();
        bitmap.recycle();
        return texture;
    }

    /**
     * @return the resource id of the largest candidate whose larger side is at most maxSize, else
     * of the smallest candidate; 0 when there is none
     */
    public static int getCandidates(Context context, int maxSize, ImageCandidate[] candidates) {
        ImageCandidate largestFitting = null;
        ImageCandidate smallest = null;
        for (ImageCandidate candidate : candidates) {
            int side = Math.max(candidate.width, candidate.height);
            if (side <= maxSize && (largestFitting == null
                    || side > Math.max(largestFitting.width, largestFitting.height))) {
                largestFitting = candidate;
            }
            if (smallest == null || side < Math.max(smallest.width, smallest.height)) {
                smallest = candidate;
            }
        }
        ImageCandidate chosen = largestFitting != null ? largestFitting : smallest;
        return chosen == null ? 0 : chosen.resId;
    }

    /**
     * Reverses the texture's rows in place (4 bytes a pixel).
     */
    public static void flipTexture(Texture texture) {
        int rowSize = texture.w * 4;
        byte[] row = new byte[rowSize];
        for (int top = 0, bottom = texture.h - 1; top < bottom; top++, bottom--) {
            System.arraycopy(texture.data, top * rowSize, row, 0, rowSize);
            System.arraycopy(texture.data, bottom * rowSize, texture.data, top * rowSize, rowSize);
            System.arraycopy(row, 0, texture.data, bottom * rowSize, rowSize);
        }
    }
}
