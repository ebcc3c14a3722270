/*
 * Drives the crop screen on its own: it starts the screen with a "source" extra naming a 400×400
 * red picture, waits for layout, taps the action bar's right button and reads the PathInfo the
 * screen returns. Each test gets a fresh AppRun in startServer, which is stopped in stopServer, so
 * no state carries across tests.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.wediget.ZCrop.ZCropImageActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop screen as ZCrop opens it after a gallery pick ("source" extra): "next" returns the framed part. */
@RunWith(RobolectricTestRunner.class)
public class ZCropImageTest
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

    @Test
    public void nextReturnsTheCroppedPictureSaved() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZCropImageActivity.class);
        intent.putExtra("source", CropAndEffectTest.redPicture(400, 400).toString());
        Activity screen = run.start(intent);
        // A width above 0 shows that the crop view has been laid out before next is tapped.
        run.runUntil(() -> screen.findViewById(R.id.cropImageView).getWidth() > 0);

        AppRun.click(screen, R.id.actionbar_right_btn);
        run.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries a serializable PathInfo under "pathInfo"; only its bigPath is
        // measured, and smallPath just has to decode.
        PathInfo paths = (PathInfo) shadowOf(screen).getResultIntent().getSerializableExtra("pathInfo");
        assertNotNull(paths);
        Bitmap big = BitmapFactory.decodeFile(paths.bigPath);
        // the crop frame starts over the middle 80% of the picture
        assertTrue("cropped width " + big.getWidth(), Math.abs(big.getWidth() - 320) <= 2);
        assertTrue("cropped height " + big.getHeight(), Math.abs(big.getHeight() - 320) <= 2);
        assertNotNull(BitmapFactory.decodeFile(paths.smallPath));
    }
}
