package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taldevia.mile.app.activity.CropAndEffectActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The photo effect screen: every effect button shows its own change of the picture (each on the
 * unedited picture), and the original button brings the picture back.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryEffectTest
{
    private static final int W = 48, H = 36;
    private AppRun run;
    private Activity screen;
    private ImageView shown;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
    }

    @After
    public void stopServer()
    {
        run.stop();
    }

    /** Red rises to the right, green downwards; a dark blue block sits top left. */
    private static int original(int x, int y)
    {
        if (x < W / 3 && y < H / 2)
        {
            return Color.rgb(30, 30, 200);
        }
        return Color.rgb(60 + x * 130 / (W - 1), 50 + y * 120 / (H - 1), 70);
    }

    private static String picture() throws Exception
    {
        Bitmap picture = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++)
        {
            for (int x = 0; x < W; x++)
            {
                picture.setPixel(x, y, original(x, y));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return android.net.Uri.fromFile(file).toString();
    }

    private Bitmap shownBitmap()
    {
        return shown.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) shown.getDrawable()).getBitmap() : null;
    }

    private static int[] pixels(Bitmap b)
    {
        assertEquals(W, b.getWidth());
        assertEquals(H, b.getHeight());
        int[] p = new int[W * H];
        b.getPixels(p, 0, W, 0, 0, W, H);
        return p;
    }

    /** Taps the button and waits for the screen to show a new picture. */
    private int[] tap(int id) throws Exception
    {
        Bitmap before = shownBitmap();
        AppRun.click(screen, id);
        run.runUntil(() -> shownBitmap() != null && shownBitmap() != before);
        assertTrue("no new picture after tapping " + screen.getResources().getResourceEntryName(id), shownBitmap() != before);
        return pixels(shownBitmap());
    }

    private static int at(int[] p, int x, int y)
    {
        return p[y * W + x];
    }

    private static double mean(int[] p, java.util.function.IntUnaryOperator f)
    {
        return Arrays.stream(p).map(f).average().getAsDouble();
    }

    private static int lum(int c)
    {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    /** Sum of the luminance steps between neighbours: lower when the picture is blurred. */
    private static long variation(int[] p)
    {
        long sum = 0;
        for (int y = 0; y < H - 1; y++)
        {
            for (int x = 0; x < W - 1; x++)
            {
                sum += Math.abs(lum(at(p, x, y)) - lum(at(p, x + 1, y))) + Math.abs(lum(at(p, x, y)) - lum(at(p, x, y + 1)));
            }
        }
        return sum;
    }

    private static boolean grey(int[] p)
    {
        return Arrays.stream(p).allMatch(c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    /** Whether every channel of a compares to the same channel of b as the test says. */
    private static boolean everyChannel(int[] a, int[] b, java.util.function.IntBinaryOperator test)
    {
        for (int i = 0; i < a.length; i++)
        {
            if (test.applyAsInt(Color.red(a[i]), Color.red(b[i])) == 0 || test.applyAsInt(Color.green(a[i]), Color.green(b[i])) == 0
                    || test.applyAsInt(Color.blue(a[i]), Color.blue(b[i])) == 0)
            {
                return false;
            }
        }
        return true;
    }

    /** Opens the screen on the picture as UserProfileActivity.beginCrop does; returns the pixels it shows. */
    private int[] open() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropAndEffectActivity.class);
        intent.putExtra("uri", picture());
        screen = run.start(intent);
        shown = (ImageView) screen.findViewById(R.id.result_image);
        run.runUntil(() -> shownBitmap() != null);
        int[] orig = pixels(shownBitmap());
        assertEquals(original(5, 5), at(orig, 5, 5));
        assertEquals(original(40, 30), at(orig, 40, 30));
        return orig;
    }

    @Test
    public void everyEffectChangesThePictureInItsOwnWay() throws Exception
    {
        int[] orig = open();

        int[] ids = {R.id.meibai, R.id.baohedu, R.id.mirror, R.id.color, R.id.jinshen, R.id.lomo, R.id.shengji, R.id.wennuan,
                R.id.heibai, R.id.sumiao, R.id.yemu, R.id.zhongxia, R.id.zongdiao, R.id.fanshe, R.id.shiguang, R.id.zishiying};
        Map<String, int[]> out = new LinkedHashMap<>();
        for (int id : ids)
        {
            int[] p = tap(id);
            String name = screen.getResources().getResourceEntryName(id);
            assertFalse(name + " left the picture as it was", Arrays.equals(orig, p));
            out.put(name, p);
        }
        int cx = W / 2, cy = H / 2, centre = at(orig, cx, cy), corner = at(orig, W - 1, H - 1);

        // whitening: every channel lighter; the saturation button runs the same filter
        assertTrue(everyChannel(out.get("meibai"), orig, (a, b) -> a > b ? 1 : 0));
        assertArrayEquals(out.get("meibai"), out.get("baohedu"));
        // mirror: the left half is kept and shown again, flipped, on the right
        int[] mirror = out.get("mirror");
        for (int y = 0; y < H; y++)
        {
            for (int x = 0; x < W / 2; x++)
            {
                assertEquals(at(orig, x, y), at(mirror, x, y));
                assertEquals(at(mirror, x, y), at(mirror, W - 1 - x, y));
            }
        }
        // colour: livelier colours, about the same brightness
        java.util.function.IntUnaryOperator saturation = c -> Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        assertTrue(mean(out.get("color"), saturation) > mean(orig, saturation) + 10);
        assertEquals(mean(orig, EveryEffectTest::lum), mean(out.get("color"), EveryEffectTest::lum), 4);
        // zoom blur: the centre stays, the rest is smoothed
        assertEquals(centre, at(out.get("jinshen"), cx, cy));
        assertTrue(variation(out.get("jinshen")) < variation(orig));
        // borders of red, green and cyan: the centre stays, the far corner turns towards the colour
        int red = at(out.get("lomo"), W - 1, H - 1), green = at(out.get("shengji"), W - 1, H - 1), cyan = at(out.get("wennuan"), W - 1, H - 1);
        assertEquals(centre, at(out.get("lomo"), cx, cy));
        assertTrue(Color.red(red) > Color.red(corner) && Color.green(red) < Color.green(corner));
        assertTrue(Color.green(green) > Color.green(corner) && Color.red(green) < Color.red(corner));
        assertTrue(Color.blue(cyan) > Color.blue(corner) && Color.green(cyan) > Color.green(corner) && Color.red(cyan) < Color.red(corner));
        // black and white: grey throughout
        assertTrue(grey(out.get("heibai")));
        // sketch: grey, dark at the block's edge, light where the colours run smoothly
        int[] sketch = out.get("sumiao");
        assertTrue(grey(sketch));
        assertTrue(Color.red(at(sketch, W / 3, 5)) < 200);
        assertTrue(Color.red(at(sketch, 36, 27)) > 220);
        // night: every channel darker or equal, darker as a whole
        assertTrue(everyChannel(out.get("yemu"), orig, (a, b) -> a <= b ? 1 : 0));
        assertTrue(mean(out.get("yemu"), EveryEffectTest::lum) < mean(orig, EveryEffectTest::lum) - 20);
        // soft glow: screen blend never darkens, and the picture gets softer
        assertTrue(everyChannel(out.get("zhongxia"), orig, (a, b) -> a >= b ? 1 : 0));
        assertTrue(mean(out.get("zhongxia"), EveryEffectTest::lum) > mean(orig, EveryEffectTest::lum) + 10);
        // blue tone: blue gains on red
        java.util.function.IntUnaryOperator blueOverRed = c -> Color.blue(c) - Color.red(c);
        assertTrue(mean(out.get("zongdiao"), blueOverRed) > mean(orig, blueOverRed) + 20);
        // reflection: the top row stays; below the water line each row is the row above it, darker
        int[] water = out.get("fanshe");
        int line = H * 2 / 3;
        for (int x = 0; x < W; x++)
        {
            assertEquals(at(orig, x, 0), at(water, x, 0));
            for (int d = 0; line + d < H; d++)
            {
                int below = at(water, x, line + d), above = at(water, x, line - 1 - d);
                for (int shift : new int[] {16, 8, 0})
                {
                    int b = (below >> shift) & 0xff, a = (above >> shift) & 0xff;
                    assertTrue("reflection at " + x + "," + (line + d), b <= a * 0.7 + 1 && b >= a * 0.3 - 1);
                }
            }
        }
        // time light: dusky blue on the left darkens the red, golden light on the right lifts it
        int[] scene = out.get("shiguang");
        assertTrue(Color.red(at(scene, 0, 30)) < Color.red(at(orig, 0, 30)));
        assertTrue(Color.red(at(scene, W - 1, 30)) > Color.red(at(orig, W - 1, 30)));
        // auto levels: each channel spans the whole range
        for (int shift : new int[] {16, 8, 0})
        {
            int[] channel = Arrays.stream(out.get("zishiying")).map(c -> (c >> shift) & 0xff).toArray();
            assertTrue(Arrays.stream(channel).min().getAsInt() <= 5 && Arrays.stream(channel).max().getAsInt() >= 250);
        }
        // no two effects look the same, but for the two buttons that share a filter
        String[] names = out.keySet().toArray(new String[0]);
        for (int i = 0; i < names.length; i++)
        {
            for (int j = i + 1; j < names.length; j++)
            {
                boolean same = Arrays.equals(out.get(names[i]), out.get(names[j]));
                assertEquals(names[i] + " / " + names[j], names[i].equals("meibai") && names[j].equals("baohedu"), same);
            }
        }
    }

    @Test
    public void theOriginalButtonBringsThePictureBack() throws Exception
    {
        int[] orig = open();
        assertTrue(grey(tap(R.id.heibai)));
        assertArrayEquals(orig, tap(R.id.yuantu));
    }
}
