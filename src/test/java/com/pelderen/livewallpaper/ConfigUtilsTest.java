/*
 * Checks, under Robolectric, what ConfigUtils hands the renderer by reading back Native's public
 * static fields after each call. Before and after each test, newProcess resets the process-wide
 * state: the private initialised flag, the chosen Background and every Native field, so no test
 * can pass on values left by another. The engine test drives the whole start path through
 * LiveWallpaperService. The rest call single ConfigUtils and ClockWidgetFactory methods with
 * hand-built textures and drawables, then check the sizes, names, layers and positions that come
 * out.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.service.wallpaper.WallpaperService;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpaper.widgets.ClockWidgetFactory;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.Texture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import theme.goscrenlock.jiubang.com.lwp_native.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {
    /**
     * Names the tests expect in psNames and in ParticleSystem.name: STARS marks the images counted
     * as manual and the touch effect, AUTO the automatic images and the plain effect.
     */
    private static final String STARS = "StarsParticleSystem";
    private static final String AUTO = "AutoStarsParticleSystem";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Each test starts as a new process would: nothing initialised, no Background chosen. */
    @Before
    @After
    public void newProcess() throws Exception {
        // The flag is private, so reflection clears it; left true, initializeOnce would send
        // nothing and the test would read empty fields.
        Field initialized = ConfigUtils.class.getDeclaredField("bInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Utils.setCurrentBackgroundObject(null);
        // Native declares only public static fields, so getFields lists each of them and set with
        // a null receiver clears it.
        for (Field received : Native.class.getFields()) {
            received.set(null, null);
        }
    }

    /**
     * Leaves psNames null rather than an empty array when no names are given, as for a texture no
     * particle system has claimed.
     */
    private static Texture texture(int w, int h, String... psNames) {
        Texture texture = new Texture();
        texture.w = w;
        texture.h = h;
        texture.psNames = psNames.length == 0 ? null : psNames;
        return texture;
    }

    /**
     * Compares one "WxH" string so a failure shows both sizes at once, e.g. "64x64" against
     * "32x32".
     */
    private static void assertSize(int w, int h, Texture texture) {
        assertEquals(w + "x" + h, texture.w + "x" + texture.h);
    }

    @Test
    public void startingTheEngineFillsTheRendererOnce() {
        // Does the system's part; with no Background chosen, the built-in images and the default
        // clock are what must arrive.
        WallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());

        assertEquals(1, Native.backgrounds.length);
        assertSize(1024, 1024, Native.backgrounds[0]);
        assertEquals(0, Native.backgrounds[0].layer);
        assertEquals(1, Native.backgrounds[0].with_water);
        // Six particle images, split three and three between the manual and automatic counts.
        assertEquals(6, Native.particles.length);
        assertEquals(3, ConfigUtils.getManualParticleCount());
        assertEquals(3, ConfigUtils.getAutoParticleCount());
        assertEquals(AUTO, Native.effects[0].name);
        assertEquals(1, Native.effects.length);
        assertEquals(STARS, Native.touchEffects[0].name);
        assertEquals(1, Native.touchEffects.length);
        assertArrayEquals(new int[]{0, 10, 20, 40}, Native.water.nrDrops);
        assertEquals(5, Native.hueData.color_values.length);
        assertEquals(65.16, Native.hueData.color_values[0].x, 1e-9);
        assertEquals(0, Native.hueData.speeds.length);
        assertEquals(3, Native.hPotterTextures.length);
        assertSize(64, 64, Native.hPotterTextures[2]);

        ClockWidget clock = Native.clock;
        assertSize(256, 256, clock.dialTex);
        assertEquals(0.5f, clock.dialScaleX, 0f);
        assertSize(12, 64, clock.hoursTex);
        assertEquals(61f, clock.hoursX, 0f);
        assertSize(8, 96, clock.minsTex);
        assertEquals(16f, clock.minsY, 0f);
        assertSize(4, 112, clock.secsTex);
        assertEquals(8f, clock.secsY, 0f);

        // Clearing one field and calling initializeOnce again checks the once rule: a second call
        // in the same process must leave backgrounds null rather than send them again.
        Native.backgrounds = null;
        ConfigUtils.initializeOnce(context);
        assertNull(Native.backgrounds);
    }

    @Test
    public void theCurrentBackgroundReachesTheRenderer() {
        HueChangerData hue = new HueChangerData();
        // The seconds-hand drawable serves as the background image because its 4x112 size cannot
        // be mistaken for the built-in 1024x1024 one.
        Utils.setCurrentBackgroundObject(new Background(R.drawable.clock_secs,
                new int[]{R.drawable.res_star_1_file_8, R.drawable.auto_res_star_2_file_64}, hue));
        ConfigUtils.initializeOnce(context);

        assertSize(4, 112, Native.backgrounds[0]);
        assertEquals(1, Native.backgrounds[0].with_water);
        assertSize(8, 8, Native.particles[0]);
        assertSize(64, 64, Native.particles[1]);
        // Both particle images of a Background count as manual, whatever their drawable names, and
        // none as automatic.
        assertEquals(2, ConfigUtils.getManualParticleCount());
        assertEquals(0, ConfigUtils.getAutoParticleCount());
        assertSame(hue, Native.hueData);
    }

    @Test
    public void aBackgroundWithoutImagesFallsBackToTheBuiltInOnes() {
        HueChangerData hue = new HueChangerData();
        // Image id 0 gives no texture, since SDKUtil.getTexture returns null for 0, and null
        // particle ids make loadUnifiedParticle return null; the built-in images must fill in,
        // while the hue data still comes from the Background.
        Utils.setCurrentBackgroundObject(new Background(0, null, hue));
        ConfigUtils.initializeOnce(context);

        assertSize(1024, 1024, Native.backgrounds[0]);
        assertEquals(6, Native.particles.length);
        assertSame(hue, Native.hueData);
    }

    @Test
    public void changeClockSetsTheThreeHandsScaledWithoutDial() {
        BitmapDrawable hours = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(2, 10, Bitmap.Config.ARGB_8888));
        BitmapDrawable mins = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(3, 20, Bitmap.Config.ARGB_8888));
        BitmapDrawable secs = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 30, Bitmap.Config.ARGB_8888));

        // Worked example: each position comes out divided by four, (8, 4) to (2, 1), (12, 16) to
        // (3, 4), (20, 40) to (5, 10), and the dial scale is 0.25, so one factor of 0.25 covers
        // positions and scale alike, as applyScale does.
        Texture[] textures = ConfigUtils.changeClock(context, hours, new PointF(8, 4),
                mins, new PointF(12, 16), secs, new PointF(20, 40));

        assertSize(2, 10, textures[0]);
        assertSize(3, 20, textures[1]);
        assertSize(4, 30, textures[2]);
        ClockWidget clock = Native.clock;
        assertSame(textures[0], clock.hoursTex);
        assertSame(textures[1], clock.minsTex);
        assertSame(textures[2], clock.secsTex);
        assertEquals("2.0,1.0 3.0,4.0 5.0,10.0", clock.hoursX + "," + clock.hoursY + " "
                + clock.minsX + "," + clock.minsY + " " + clock.secsX + "," + clock.secsY);
        assertNull(clock.dialTex);
        assertEquals(0.25f, clock.dialScaleY, 0f);
    }

    @Test
    public void aClockDescriptionThatCannotBeReadGivesNoWidget() {
        // This resource is not a JSON clock description; loadClockWidget catches the failure, logs
        // it and returns null instead of throwing.
        assertNull(ClockWidgetFactory.initClockWidget(context, R.xml.wallpaper));
    }

    @Test
    public void changeBackgroundSendsLayerZeroWithWaterAndIgnoresNull() {
        Texture texture = texture(5, 5);
        texture.layer = 3;
        // The layer of 3 must be overwritten to 0, and with_water set to 1, on the same object
        // that is sent.
        ConfigUtils.changeBackground(texture);
        assertArrayEquals(new Texture[]{texture}, Native.backgrounds);
        assertEquals(0, texture.layer);
        assertEquals(1, texture.with_water);

        // A null texture must leave the array from the previous call in place.
        ConfigUtils.changeBackground(null);
        assertArrayEquals(new Texture[]{texture}, Native.backgrounds);
    }

    @Test
    public void changeParticleImagesKeepsNamesAndNamesTheRestByIndex() {
        // Worked example with a fixed count of 3: index 0 keeps its own AUTO name, index 1 is
        // below 3 and gets STARS, index 2 is null and skipped, indexes 3 and 4 get AUTO; one STARS
        // image and three AUTO images are what the two counts report.
        Texture[] textures = {texture(1, 1, AUTO), texture(1, 1), null, texture(1, 1), texture(1, 1)};
        ConfigUtils.changeParticleImages(textures, 3);

        assertArrayEquals(new String[]{AUTO}, textures[0].psNames);
        assertArrayEquals(new String[]{STARS}, textures[1].psNames);
        assertArrayEquals(new String[]{AUTO}, textures[3].psNames);
        assertSame(textures, Native.particles);
        assertEquals(1, ConfigUtils.getManualParticleCount());
        assertEquals(3, ConfigUtils.getAutoParticleCount());
    }

    @Test
    public void setParticleSystemReplacesOrAppendsAndSkipsNulls() {
        Texture tagged = texture(1, 1, STARS);
        Texture untagged = texture(1, 1);
        // Without the replace flags a name is appended to existing psNames, giving STARS then
        // AUTO, and the null entry is passed over.
        ConfigUtils.setParticleSystem(new Texture[]{tagged, null, untagged}, false, false);
        assertArrayEquals(new String[]{STARS, AUTO}, tagged.psNames);
        assertArrayEquals(new String[]{AUTO}, untagged.psNames);

        // With the flag set the names are replaced, and a null array reaches Native as null.
        ConfigUtils.setParticleSystem(new Texture[]{tagged}, true);
        assertArrayEquals(new String[]{STARS}, tagged.psNames);
        ConfigUtils.setParticleSystem(null, true);
        assertNull(Native.particles);
    }

    @Test
    public void loadParticlesTakesTheLargestCandidateThatFitsElseTheSmallest() {
        // 409 and 20 are maximum image sides. At 409 the first three slots pick 32 and the last
        // three 128; at 20 the first three still fit a 16 candidate, while the last three have
        // nothing that small and fall back to their smallest, 32.
        ArrayList<Texture> fit = ConfigUtils.loadParticles(context, 409);
        ArrayList<Texture> small = ConfigUtils.loadParticles(context, 20);
        for (int i = 0; i < 6; i++) {
            assertSize(i < 3 ? 32 : 128, i < 3 ? 32 : 128, fit.get(i));
            assertSize(i < 3 ? 16 : 32, i < 3 ? 16 : 32, small.get(i));
            assertArrayEquals(new String[]{i < 3 ? STARS : AUTO}, fit.get(i).psNames);
        }
    }

    @Test
    public void getTextureFromDrawableCopiesSizeAndPixels() {
        // 3x2 pixels at four bytes each gives 24 bytes; bytes 20 to 23 are the last pixel, set to
        // alpha 255 and 10, 20, 30.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.argb(255, 10, 20, 30));
        Texture texture = ConfigUtils.getTextureFromDrawable(new BitmapDrawable(context.getResources(), bitmap));

        assertSize(3, 2, texture);
        assertEquals(24, texture.data.length);
        // Robolectric's bitmaps copy their pixels out in ARGB order.
        assertArrayEquals(new byte[]{(byte) 255, 10, 20, 30}, Arrays.copyOfRange(texture.data, 20, 24));
    }

    @Test
    public void listsBecomeArrays() {
        // Boxed lists must unbox into primitive arrays in the same order.
        assertArrayEquals(new int[]{4, 7}, ConfigUtils.listToIntArray(new ArrayList<>(Arrays.asList(4, 7))));
        assertArrayEquals(new float[]{0.5f}, ConfigUtils.listToFloatArray(new ArrayList<>(Arrays.asList(0.5f))), 0f);
    }
}
