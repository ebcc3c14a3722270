package com.taldevia.mile.app.utils.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mldz.R;

import java.io.File;

/**
 * Taking a picture with the camera for cropping: the result comes back as REQUEST_CAMERA, and the
 * camera writes into one temp file ("temp.jpg" in the app's root folder) whose uri getTmpFileUri
 * gives.
 */
public class Crop
{
    /**
     * Private, so other classes cannot match it in onActivityResult without this value.
     */
    private static final int REQUEST_CAMERA = 9163;

    private static final String TEMP_FILE = "temp.jpg";

    private static File getTmpFile(Context context)
    {
        return new File(ConfigManager.getCachePath(context), TEMP_FILE);
    }

    /**
     * Uri of the file that the camera writes (see cameraPickImage).
     */
    public static Uri getTmpFileUri(Context context)
    {
        return Uri.fromFile(getTmpFile(context));
    }

    /**
     * Opens the camera to take a picture into the temp file; the result comes back to activity
     * as REQUEST_CAMERA.
     */
    public static void cameraPickImage(Activity activity)
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file instead of returning a
        // small bitmap in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTmpFileUri(activity));
        try
        {
            // ActivityNotFoundException is itself a RuntimeException, so its catch must stay
            // before the general one.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
        catch (RuntimeException e)
        {
            // e.g. a file uri refused by the system (FileUriExposedException)
            e.printStackTrace();
            Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the camera's temp file (after a gallery pick made it useless).
     */
    public static void rmTempFile(Activity activity)
    {
        File file = getTmpFile(activity);
        if (file.exists())
        {
            // The delete result is ignored, so a file that cannot be removed stays on disk.
            file.delete();
        }
    }
}
