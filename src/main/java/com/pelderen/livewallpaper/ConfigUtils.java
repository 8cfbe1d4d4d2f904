/*
 * Builds the textures, particle systems, water and hue settings that the native renderer needs,
 * and hands them to the Native class. initializeOnce runs initialize on its first call only.
 * initialize loads the background and star textures sized to the device's texture limit, splits
 * the particle systems into effects and touch effects, and passes them all to Native.initialize.
 * After that it sends the extra textures, water and hue data. The public change and set methods
 * let callers swap the clock, background and particle images later, converting drawables to raw
 * pixel textures where needed.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.tme.sdk.util.SDKUtil;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpaper.widgets.ClockWidgetFactory;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.livewallpapers.structs.Tuple;
import com.pelderen.livewallpapers.structs.Water;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import theme.goscrenlock.jiubang.com.lwp_native.R;

public class ConfigUtils {

    /**
     * Guards initializeOnce; once set to true it is never cleared in this class.
     */
    private static boolean bInitialized = false;

    /**
     * Forwards the arrays to Native.initialize, taking the shader path from Utils.getShadersPath
     * rather than from the path argument.
     */
    public static void nativeInitialize(Context context, String path,
                                        Texture[] backgrounds,
                                        Texture[] particles,
                                        ParticleSystem[] effects,
                                        ParticleSystem[] touch_effects) {
        Native.initialize(context, Utils.getShadersPath(context),
                backgrounds, particles, effects, touch_effects);
    }

    /**
     * If a current Background object exists, its hue data is sent through LWPUtils. Otherwise the
     * default colour list from loadHueChangerData goes straight to Native.
     */
    public static void addHue(Context context) {
        Background bkg = Utils.getCurrentBackgroundObject();
        if (bkg != null) {
            LWPUtils.sendHueDataToNative(bkg);
        } else {
            Native.addHueChangerData(ConfigUtils.loadHueChangerData(context));
        }
    }

    /**
     * The order matters: Native.initialize must receive the textures and particle systems before
     * the extra textures, particle images, water and hue are added, and the texture lists are
     * released only after that.
     */
    private static void initialize(Context context) {
        // Set before any loading, so a later initializeOnce call will not run this again even if a
        // step below throws.
        bInitialized = true;
        int OpenGLES_maxtexturesize = Utils.getDeviceMaxSize(context);


        ArrayList<Texture> backgrounds = loadBackgrounds(context, OpenGLES_maxtexturesize);
        // Particle textures get a tenth of the device limit, for example 4096 becomes 409 with
        // integer division, while the background above used the full size.
        OpenGLES_maxtexturesize /= 10;
        ArrayList<Texture> particles = loadParticles(context, OpenGLES_maxtexturesize);

        ArrayList<ParticleSystem> pss = loadParticleSystems(context);
        // Type 0 systems become the plain effects and type 1 systems the touch effects. Systems of
        // any other type are dropped.
        ArrayList<ParticleSystem> effects = filterParticleSystems(pss, 0);
        ArrayList<ParticleSystem> touch_effects = filterParticleSystems(pss, 1);

        nativeInitialize(context, Utils.getShadersPath(context),
                backgrounds.toArray(new Texture[backgrounds.size()]),
                particles.toArray(new Texture[particles.size()]),
                effects.toArray(new ParticleSystem[effects.size()]),
                touch_effects.toArray(new ParticleSystem[touch_effects.size()]));


        loadHPotterTextures(context);

        // When a unified particle set is available, fixedCount equals the array length, so every
        // texture without names is tagged "StarsParticleSystem" by changeParticleImages.
        Pair<Texture[], Object> p = Utils.loadUnifiedParticle(context);
        if (p != null) {
            changeParticleImages(p.first, p.first.length);
        }

        Native.addWater(loadWater(context));
        addHue(context);

        // Releases the Java-side textures once the native side has been handed them.
        for (Texture texture : backgrounds) {
            texture.release();
        }

        for (Texture texture : particles) {
            texture.release();
        }
        System.gc();
    }

    /**
     * Logs the calling thread, since this check-then-initialize sequence has no lock of its own.
     */
    public static void initializeOnce(Context context) {
        if (!bInitialized) {
            Log.d("ConfigUtils", "initializeOnce " + Thread.currentThread());
            initialize(context);
        }
    }

    /**
     * Copies the drawable's pixels into a byte array in the bitmap's own pixel format. Returns
     * null if the copy throws.
     */
    public static Texture getTextureFromDrawable(BitmapDrawable drawable) {

        Texture tex = new Texture();

        ByteBuffer buffer = null;

        Bitmap bitmap = drawable.getBitmap();
        try {

            // From KitKat on, the allocation byte count can be larger than getByteCount for a
            // reused bitmap. The buffer must be at least as large as the pixel data or
            // copyPixelsToBuffer throws. For example, a 10x10 ARGB_8888 bitmap needs 400 bytes.
            buffer = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ?
                    ByteBuffer.allocate(bitmap.getAllocationByteCount())
                    : ByteBuffer.allocate(bitmap.getByteCount());

            bitmap.copyPixelsToBuffer(buffer);
            tex.w = bitmap.getWidth();
            tex.h = bitmap.getHeight();
            // The array backs the whole buffer, so on KitKat and later it may be longer than width
            // times height times bytes per pixel.
            tex.data = buffer.array();
        } catch (Exception e) {
            Log.e("", "convert drawable to Texture", e);
            tex = null;
        }
        return tex;
    }

    /**
     * Rebuilds the clock from the example raw resource with createClockWidget, undoing any
     * drawables set through changeClock.
     */
    static void restoreClock(Context context) {
        Native.changeClock(ClockWidgetFactory.createClockWidget(context, R.raw.clock_example));
    }

    /**
     * @return the hours, minutes and seconds textures, or null if the clock widget can't be built
     */
    public static Texture[] changeClock(Context context, BitmapDrawable hours, PointF hoursPos,
                                        BitmapDrawable mins, PointF minsPos,
                                        BitmapDrawable secs, PointF secsPos
    ) {
        // Uses initClockWidget on the same raw resource, then clears its old textures with cleanUp
        // before the new ones are set.
        ClockWidget cw = ClockWidgetFactory.initClockWidget(context, R.raw.clock_example);
        if (cw == null) {
            return null;
        }

        cw.cleanUp();

        Texture[] textures = new Texture[3];

        // A drawable that fails to convert gives a null texture, which is still handed to the
        // widget and stored in the result.
        Texture texture = getTextureFromDrawable(hours);
        cw.setHoursTex(texture, hoursPos.x, hoursPos.y);
        textures[0] = texture;

        texture = getTextureFromDrawable(mins);
        cw.setMinsTex(texture, minsPos.x, minsPos.y);
        textures[1] = texture;

        texture = getTextureFromDrawable(secs);
        cw.setSecsTex(texture, null, secsPos.x, secsPos.y);
        textures[2] = texture;

        // Passes null textures with zero offset and unit scale to setDialTex, so no dial drawable
        // from this call is used.
        cw.setDialTex(null, null, 0, 0, 1.0f, 1.0f);


        // The whole widget is scaled to a quarter before it is sent to Native.
        cw.applyScale(0.25f);

        Native.changeClock(cw);

        // Index 0 holds the hours texture, 1 the minutes and 2 the seconds, so the caller can keep
        // or release them.
        return textures;
    }

    /**
     * Gives the texture the same layer 0 and with_water 1 that loadBackgrounds uses. The native
     * side then receives a one-element array. A null texture is ignored.
     */
    public static void changeBackground(Texture texture) {
        if (texture == null)
            return;

        ArrayList<Texture> bg = new ArrayList<>();
        texture.layer = 0;
        texture.with_water = 1;
        bg.add(texture);
        Native.changeBackground(bg.toArray(new Texture[bg.size()]));
    }

    /**
     * @return star particle count
     */
    public static int getManualParticleCount() {
        // Asks the native side how many images are registered under the "StarsParticleSystem" name
        // used by loadParticles.
        int ret = Native.getParticleImagesCount("StarsParticleSystem");
        Log.d("CfgUti", "StarsParticleSystem count: " + ret);
        return ret;
    }

    /**
     * @return auto star particle count
     */
    public static int getAutoParticleCount() {
        int ret = Native.getParticleImagesCount("AutoStarsParticleSystem");
        Log.d("CfgUti", "AutoStarsParticleSystem count: " + ret);
        return ret;
    }

    public static void setParticleSystem(Texture[] textures, boolean isStars) {
        setParticleSystem(textures, isStars, true);
    }

    /**
     * With replace, each texture's names become a single entry. Without it, the name is appended.
     * For example, ["StarsParticleSystem"] with isStars false becomes
     * ["StarsParticleSystem","AutoStarsParticleSystem"]. This only changes the textures and does
     * not call Native. Null entries are skipped.
     */
    public static void setParticleSystem(Texture[] textures, boolean isStars, boolean replace) {
        if (textures == null)
            return;
        for (Texture texture : textures) {
            if (texture != null) {
                if (replace || texture.psNames == null) {
                    texture.psNames = new String[1];
                } else {
                    texture.psNames = Arrays.copyOf(texture.psNames, texture.psNames.length + 1);
                }
                texture.psNames[texture.psNames.length - 1] = isStars ? "StarsParticleSystem" : "AutoStarsParticleSystem";
            }
        }
    }

    /**
     * Only textures with no names yet are tagged, by their index. With 5 textures and fixedCount
     * 3, indices 0 to 2 get "StarsParticleSystem" and 3 and 4 get "AutoStarsParticleSystem".
     * Textures that already have names keep them. A null array returns before any native call.
     */
    public static void changeParticleImages(Texture[] textures, int fixedCount) {
        if (textures == null) {
            return;
        }

        for (int i = 0; i < textures.length; ++i) {
            if (textures[i] != null && textures[i].psNames == null) {
                textures[i].psNames = new String[1];
                textures[i].psNames[0] = i < fixedCount ? "StarsParticleSystem" : "AutoStarsParticleSystem";
            }
        }

        Native.changeParticleImages(textures, fixedCount);
    }

    /**
     * Loads three drawables in a fixed order, and Native.loadHPotterTexures receives them at
     * indices 0 to 2.
     */
    public static void loadHPotterTextures(Context context) {
        Texture[] textures = new Texture[3];
        textures[0] = SDKUtil.getTexture(context, R.drawable.hpotter_convolution);
        textures[1] = SDKUtil.getTexture(context, R.drawable.hpotter_pathtile);
        textures[2] = SDKUtil.getTexture(context, R.drawable.hpotter_flare);
        Native.loadHPotterTexures(textures);
    }

    /**
     * Returns a list that always holds exactly one texture, with layer 0 and water enabled.
     */
    private static ArrayList<Texture> loadBackgrounds(Context context, int OpenGLES_maxtexturesize) {
        Texture texture;
        ArrayList<Texture> backgrounds = new ArrayList<>();
        Pair<Texture, Object> backgroundPair = Utils.loadBackground(context);
        if (backgroundPair == null) {
            texture = null;
        } else {
            texture = backgroundPair.first;
        }
        // When Utils has no background, falls back to the bg_1_bg_1024 drawable looked up by name.
        // The candidate list stays empty if that identifier is 0.
        if (texture == null) {
            ArrayList<ImageCandidate> candidates = new ArrayList<>();

            int background = context.getResources().getIdentifier("bg_1_bg_1024", "drawable", context.getPackageName());
            if (background != 0)
                candidates.add(new ImageCandidate(context, background));

            texture = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, OpenGLES_maxtexturesize, candidates.toArray(new ImageCandidate[candidates.size()])));
        } else {
            // Only a background loaded through Utils is flipped. The fallback resource texture is
            // used as loaded.
            SDKUtil.flipTexture(texture);
        }

        texture.layer = 0;
        texture.with_water = 1;
        backgrounds.add(texture);

        Collections.sort(backgrounds, new Comparator<Texture>() {
            @Override
            public int compare(Texture o1, Texture o2) {
                return o1.layer - o2.layer;
            }
        });

        return backgrounds;
    }

    /**
     * Returns six textures in a fixed order: three manual stars, then three auto stars. Each is
     * picked from its size variants by SDKUtil.getCandidates under max_size.
     */
    @NonNull
    public static ArrayList<Texture> loadParticles(Context context, int max_size) {
        ArrayList<Texture> textures = new ArrayList<>();
        ArrayList<ImageCandidate> candidates;

        // The one-argument ImageCandidate constructor relies on this static context, which is
        // cleared again before returning.
        ImageCandidate.setContext(context);
        candidates = new ArrayList<>();
        // Manual stars offer 32, 16 and 8 size variants. The auto stars below offer 128, 64 and
        // 32.
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_32));
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_16));
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_8));
        Texture star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()]))
        );
        ArrayList<String> list = new ArrayList<>();
        list.add("StarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);

        candidates = new ArrayList<>();
        candidates.add(new ImageCandidate(R.drawable.res_star_2_file_32));
        candidates.add(new ImageCandidate(R.drawable.res_star_2_file_16));
        candidates.add(new ImageCandidate(R.drawable.res_star_2_file_8));
        star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()])));
        list = new ArrayList<>();
        list.add("StarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);

        candidates = new ArrayList<>();
        candidates.add(new ImageCandidate(R.drawable.res_star_3_file_32));
        candidates.add(new ImageCandidate(R.drawable.res_star_3_file_16));
        candidates.add(new ImageCandidate(R.drawable.res_star_3_file_8));
        star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()])));
        list = new ArrayList<>();
        list.add("StarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);


        candidates = new ArrayList<>();
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_1_file_128));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_1_file_64));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_1_file_32));

        star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()])));
        list = new ArrayList<>();
        list.add("AutoStarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);

        candidates = new ArrayList<>();
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_2_file_128));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_2_file_64));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_2_file_32));
        star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()]))
        );
        list = new ArrayList<>();
        list.add("AutoStarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);

        candidates = new ArrayList<>();
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_3_file_128));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_3_file_64));
        candidates.add(new ImageCandidate(R.drawable.auto_res_star_3_file_32));
        star = SDKUtil.getTexture(context, SDKUtil.getCandidates(context, max_size, candidates.toArray(new ImageCandidate[candidates.size()])));
        list = new ArrayList<>();
        list.add("AutoStarsParticleSystem");
        star.psNames = list.toArray(new String[list.size()]);
        textures.add(star);

        ImageCandidate.setContext(null);
        return textures;
    }

    /**
     * Builds two fixed systems. "StarsParticleSystem" has type 1, so initialize treats it as a
     * touch effect. "AutoStarsParticleSystem" has type 0, so it is a plain effect.
     */
    private static ArrayList<ParticleSystem> loadParticleSystems(Context context) {
        ArrayList<ParticleSystem> out = new ArrayList<>();

        ParticleSystem ps = new ParticleSystem();
        ps.name = "StarsParticleSystem";
        ps.type = 1;
        ps.response = 1.0f;
        ps.capacity = 2000;
        ps.movement_type = 1;
        ps.layer = 1;
        // nr, size and speed are per-entry arrays; each system here defines one entry.
        ps.nr = new int[]{200};
        ps.size = new float[][]{{0.08f, 0.09f, 0.1f}};
        ps.speed = new int[][]{{1000, 500}};
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(7);
        temp.add(4);
        temp.add(8);
        // Effect ids are kept in the order given, for example 7, 4, 8 for the manual stars.
        ps.effects = listToIntArray(temp);
        ps.initial_population = 0;
        ps.inc_population = 10;
        ps.source_pos = 0;
        ps.direction = 0;
        ps.touch_impulse = 0;
        out.add(ps);

        ps = new ParticleSystem();
        ps.name = "AutoStarsParticleSystem";
        ps.type = 0;
        ps.response = 600.0f;
        ps.capacity = 100;
        ps.movement_type = 0;
        ps.layer = 1;
        ps.nr = new int[]{10};
        ps.size = new float[][]{{0.7f, 0.8f, 0.9f}};
        ps.speed = new int[][]{{5000, 10000}};
        temp = new ArrayList<>();
        temp.add(10);
        temp.add(7);
        temp.add(2);
        temp.add(3);
        ps.effects = listToIntArray(temp);
        ps.initial_population = 1;
        ps.inc_population = 10;
        ps.source_pos = 0;
        ps.direction = 0;
        ps.touch_impulse = 1;
        out.add(ps);


        if (out.size() == 0) {
            ps = new ParticleSystem();
            ps.name = "AutoStarsParticleSystem";
            ps.type = 0;
            ps.response = 600.0f;
            ps.capacity = 100;
            ps.movement_type = 0;
            ps.layer = 1;
            ps.nr = new int[]{10};
            ps.size = new float[][]{{0.4f, 0.3f, 0.3f}};
            ps.speed = new int[][]{{5000, 10000}};
            temp = new ArrayList<>();
            temp.add(7);
            temp.add(10);
            temp.add(2);
            temp.add(3);
            ps.effects = listToIntArray(temp);
            ps.initial_population = 0;
            ps.inc_population = 10;
            ps.source_pos = 0;
            ps.direction = 0;
            ps.touch_impulse = 1;
            out.add(ps);
        }


        // Both systems share layer 1, and Collections.sort is stable, so the insertion order is
        // kept.
        Collections.sort(out, new Comparator<ParticleSystem>() {
            @Override
            public int compare(ParticleSystem o1, ParticleSystem o2) {
                // ascending by layer
                return o1.layer - o2.layer;
            }
        });

        return out;
    }

    /**
     * Keeps the input order of matching systems. An empty input gives an empty list.
     */
    private static ArrayList<ParticleSystem> filterParticleSystems(ArrayList<ParticleSystem> in, int type) {
        ArrayList<ParticleSystem> out = new ArrayList<>();

        for (ParticleSystem ps : in)
            if (ps.type == type)
                out.add(ps);

        return out;
    }

    /**
     * Each string in list_water_nr_values becomes one drop count, in resource order. A non-numeric
     * entry makes Integer.valueOf throw NumberFormatException.
     */
    private static Water loadWater(Context context) {
        Water water = new Water();
        ArrayList<Integer> drops = new ArrayList<>();

        for (String dr : context.getResources().
                getStringArray(R.array.list_water_nr_values)
                ) {
            drops.add(Integer.valueOf(dr));
        }

        water.nrDrops = ConfigUtils.listToIntArray(drops);

        return water;
    }

    /**
     * Fills the colour list with five fixed tuples, read by this code as a hue shift plus two
     * factors. For example, -60.0, 1.2, 1.1 pairs a negative shift with factors above one.
     */
    public static HueChangerData loadHueChangerData(Context context) {
        HueChangerData hue = new HueChangerData();
        ArrayList<Tuple> colors = new ArrayList<>();


        colors.add(new Tuple(65.16, 1.0, 1.0));
        colors.add(new Tuple(0.0f, 1.0f, 1.0f));
        colors.add(new Tuple(-60.0, 1.2, 1.1));
        colors.add(new Tuple(30.0f, 1.0f, 1.0f));
        colors.add(new Tuple(-100.0, 0.8, 1.0));

        if (colors.size() == 0) {
            colors.add(new Tuple(0.0f, 1.0f, 1.0f));
            colors.add(new Tuple(0.0f, 1.0f, 1.0f));
            colors.add(new Tuple(0.0f, 1.0f, 1.0f));
        }

        hue.color_values = colors.toArray(new Tuple[colors.size()]);

        // Speeds are always an empty float array, length 0, not null.
        hue.speeds = listToFloatArray(new ArrayList<Float>());

        return hue;
    }

    /**
     * Unboxes each element in order. A null element throws NullPointerException, and an empty list
     * gives a zero-length array.
     */
    public static int[] listToIntArray(ArrayList<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            out[i] = list.get(i);
        }

        return out;
    }

    /**
     * Works like listToIntArray for Float values, with the same behaviour on null elements and
     * empty lists.
     */
    public static float[] listToFloatArray(ArrayList<Float> list) {
        float[] out = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            out[i] = list.get(i).floatValue();
        }

        return out;
    }
}
