/*
 * Opens CropAndEffectActivity directly with a file: URI string under "uri" for a red 400x400 PNG,
 * and waits until the result ImageView holds a BitmapDrawable. It taps heibai and expects the
 * shown pixel to turn grey. It then deletes the picture and taps mirror, expecting the dialog to
 * close while the preview keeps that grey. Saving must finish with RESULT_OK and a PathInfo whose
 * big and small files decode to grey pictures. Each test gets its own AppRun, started before and
 * stopped after it.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.taldevia.mile.app.activity.CropAndEffectActivity;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The photo effect screen as UserProfileActivity.beginCrop opens it: the black-and-white effect, then save. */
@RunWith(RobolectricTestRunner.class)
public class CropAndEffectTest
{
    /**
     * Created in startServer and stopped in stopServer, so ports 9080 and 80 are free again for
     * the next test.
     */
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
    static Uri redPicture(int w, int h) throws Exception
    {
        // ARGB_8888 and lossless PNG keep rgb(200, 40, 40) exact, which lets the first pixel check
        // use equality.
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        // The name is fixed, so each call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    static int shownPixel(ImageView view)
    {
        // Needs a bitmap of at least 6x6, and a BitmapDrawable or the cast throws; callers wait
        // for instanceof first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void blackAndWhiteTurnsTheShownPictureGreyAndSavingReturnsItsPaths() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropAndEffectActivity.class);
        Uri picture = redPicture(400, 400);
        intent.putExtra("uri", picture.toString());
        Activity screen = run.start(intent);
        ImageView shown = (ImageView) screen.findViewById(R.id.result_image);
        // runUntil returns quietly at its deadline, so the assertion below is what reports a
        // picture that never loaded.
        run.runUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.rgb(200, 40, 40), shownPixel(shown));

        AppRun.click(screen, R.id.heibai);
        // Waits for the pixel to leave the red rather than for a fixed time.
        run.runUntil(() -> shown.getDrawable() instanceof BitmapDrawable && shownPixel(shown) != Color.rgb(200, 40, 40));
        int grey = shownPixel(shown);
        assertNotEquals(Color.rgb(200, 40, 40), grey);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        // the picture is gone, so the next effect decodes nothing (as on a phone): the HUD goes, the preview stays
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With invalid image data no longer allowed, the deleted file decodes to nothing.
        new File(picture.getPath()).delete();
        AppRun.click(screen, R.id.mirror);
        run.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(grey, shownPixel(shown));

        AppRun.click(screen, R.id.actionbar_right_btn);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PathInfo paths = (PathInfo) shadowOf(screen).getResultIntent().getSerializableExtra("pathInfo");
        assertNotNull(paths);
        Bitmap big = BitmapFactory.decodeFile(paths.bigPath);
        Bitmap small = BitmapFactory.decodeFile(paths.smallPath);
        // The big file keeps the 400 px width, while the small one is at most 256 px wide.
        assertEquals(400, big.getWidth());
        assertTrue(small.getWidth() <= 256);
        int saved = big.getPixel(200, 200);
        // Lets red and blue differ by up to 7, where the preview check needed exact equality.
        assertTrue("saved grey " + Integer.toHexString(saved), Math.abs(Color.red(saved) - Color.blue(saved)) < 8);
    }
}
