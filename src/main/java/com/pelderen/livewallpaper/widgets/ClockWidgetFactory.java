package com.pelderen.livewallpaper.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.pelderen.livewallpapers.structs.Texture;
import com.tme.sdk.util.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds clock widgets from a raw JSON description: for "dial", "hours", "mins" and "secs" a
 * drawable name ("image") and its "x", "y"; and the clock's "scale".
 */
public class ClockWidgetFactory {

    /**
     * @return a widget with the description's textures at its positions, unscaled; null when the
     * description can't be read
     */
    public static ClockWidget initClockWidget(Context context, int rawId) {
        return loadClockWidget(context, rawId, false);
    }

    /**
     * @return the widget of initClockWidget with the description's scale applied: the default
     * clock
     */
    public static ClockWidget createClockWidget(Context context, int rawId) {
        return loadClockWidget(context, rawId, true);
    }

    private static ClockWidget loadClockWidget(Context context, int rawId, boolean applyScale) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            JSONObject description = new JSONObject(text.toString("UTF-8"));
            JSONObject dial = description.getJSONObject("dial");
            JSONObject hours = description.getJSONObject("hours");
            JSONObject mins = description.getJSONObject("mins");
            JSONObject secs = description.getJSONObject("secs");

            ClockWidget widget = new ClockWidget();
            widget.setDialTex(loadTexture(context, dial), null,
                    (float) dial.getDouble("x"), (float) dial.getDouble("y"), 1.0f, 1.0f);
            widget.setHoursTex(loadTexture(context, hours),
                    (float) hours.getDouble("x"), (float) hours.getDouble("y"));
            widget.setMinsTex(loadTexture(context, mins),
                    (float) mins.getDouble("x"), (float) mins.getDouble("y"));
            widget.setSecsTex(loadTexture(context, secs), null,
                    (float) secs.getDouble("x"), (float) secs.getDouble("y"));
            if (applyScale) {
                widget.applyScale((float) description.getDouble("scale"));
            }
            return widget;
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            Log.e("ClockWidgetFactory", "read clock description " + rawId, e);
            return null;
        }
    }

    private static Texture loadTexture(Context context, JSONObject part) throws JSONException {
        int resId = context.getResources().getIdentifier(part.getString("image"), "drawable",
                context.getPackageName());
        return SDKUtil.getTexture(context, resId);
    }
}
