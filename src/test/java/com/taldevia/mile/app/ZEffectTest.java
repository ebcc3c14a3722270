/*
 * Drives the effect screen on its own: it starts the screen with a "uri" extra naming a 400×400
 * red picture and checks that the shown bitmap is that red. It then taps the black-and-white
 * button, waits for the shown pixel to turn grey, and saves. Saving must finish the screen with
 * RESULT_OK and a PathInfo whose big file keeps the full width and whose small file is at most 256
 * wide. A fresh AppRun is made before each test and stopped after it.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taldevia.mile.app.wediget.ZCrop.ZEffectActivity;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The effect screen as ZCropImageActivity opens it ("uri" extra): the black-and-white effect, then save. */
@RunWith(RobolectricTestRunner.class)
public class ZEffectTest
{
    private AppRun run;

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

    /** A red picture written to the app's files dir, as a file: URI. */


    @Test
    public void blackAndWhiteTurnsTheShownPictureGreyAndSavingReturnsItsPaths() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZEffectActivity.class);
        intent.putExtra("uri", CropAndEffectTest.redPicture(400, 400).toString());
        Activity screen = run.start(intent);
        ImageView shown = (ImageView) screen.findViewById(R.id.result_image);
        // Pixels are read only once the ImageView holds a BitmapDrawable; before that there is no
        // bitmap to sample.
        run.runUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.rgb(200, 40, 40), CropAndEffectTest.shownPixel(shown));

        AppRun.click(screen, R.id.heibai);
        run.runUntil(() -> shown.getDrawable() instanceof BitmapDrawable && CropAndEffectTest.shownPixel(shown) != Color.rgb(200, 40, 40));
        int grey = CropAndEffectTest.shownPixel(shown);
        assertNotEquals(Color.rgb(200, 40, 40), grey);
        // Grey means all three channels are equal; checking red against green and green against
        // blue covers that.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        AppRun.click(screen, R.id.actionbar_right_btn);
        // No wait runs here, so the click itself must finish the screen.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PathInfo paths = (PathInfo) shadowOf(screen).getResultIntent().getSerializableExtra("pathInfo");
        assertNotNull(paths);
        Bitmap big = BitmapFactory.decodeFile(paths.bigPath);
        Bitmap small = BitmapFactory.decodeFile(paths.smallPath);
        assertEquals(400, big.getWidth());
        assertTrue(small.getWidth() <= 256);
        int saved = big.getPixel(200, 200);
        // The pixel at 200,200 is the centre of the picture, and in the saved file red and blue
        // may differ by up to 7.
        assertTrue("saved grey " + Integer.toHexString(saved), Math.abs(Color.red(saved) - Color.blue(saved)) < 8);
    }
}
