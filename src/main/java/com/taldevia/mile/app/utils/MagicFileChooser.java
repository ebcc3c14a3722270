/*
 * Starts the system content picker for one mime type and, when the activity passes its result
 * back, turns the picked uris into File objects that stay on the instance until the next
 * successful pick. Each uri is first mapped to a real path: a file: uri gives its own path, and a
 * content: uri gives the media store's DATA column. A uri with no path has its bytes copied into
 * the cache directory, and only if that copy fails is the File built from the uri's text. The
 * video helpers read the first frame with MediaMetadataRetriever, by path when one is found and
 * through the content resolver otherwise, and can write that frame out as a JPEG.
 */
package com.taldevia.mile.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.taldevia.mile.app.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick local files (e.g. a video) with the system chooser, and reads the pick: its
 * uris, files, and for a video its first frame and a thumbnail file.
 */
public class MagicFileChooser
{
    /** Request code of the chooser; the activity hands its results to onActivityResult. */
    private static final int REQUEST_CHOOSE_FILE = 6384;

    /**
     * The activity starts the chooser and receives its result, and it is also the Context for the
     * resolver queries and the cache paths.
     */
    private final Activity activity;
    /**
     * Both arrays start empty, not null, and only a successful onActivityResult replaces them,
     * always together, so index i of one matches index i of the other. A cancelled or unrelated
     * result leaves the previous pick in place.
     */
    private Uri[] chosenUris = new Uri[0];
    private File[] chosenFiles = new File[0];

    public MagicFileChooser(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Opens the system chooser for files of the mime type (e.g. "video/mp4") under a title.
     */
    public void showFileChooser(String mimeType, String title)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A null type widens the picker to every type instead of failing.
        intent.setType(mimeType == null ? "*/*" : mimeType);
        // CATEGORY_OPENABLE limits the pick to uris whose content can be opened as a stream, which
        // copyToCache depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try
        {
            // onActivityResult checks this request code to tell this result apart from the
            // activity's other requests.
            activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CHOOSE_FILE);
        }
        catch (ActivityNotFoundException e)
        {
            Utils.showToast(activity, "没有可用的文件管理器");
        }
    }

    /**
     * Takes the chooser's result: true when it was the chooser's and files were picked (then
     * getChosenUris and getChosenFiles hold them), false for any other result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled picks and results of other requests return false without touching the stored
        // pick.
        if (requestCode != REQUEST_CHOOSE_FILE || resultCode != Activity.RESULT_OK || data == null)
        {
            return false;
        }
        Uri[] uris;
        ClipData clip = data.getClipData();
        // A multi-select pick comes back as ClipData, while a single pick only sets
        // data.getData(), so ClipData wins when it has items.
        if (clip != null && clip.getItemCount() > 0)
        {
            uris = new Uri[clip.getItemCount()];
            for (int i = 0; i < uris.length; i++)
            {
                uris[i] = clip.getItemAt(i).getUri();
            }
        }
        else if (data.getData() != null)
        {
            uris = new Uri[] { data.getData() };
        }
        else
        {
            return false;
        }
        // paths is parallel to uris, with null where no path was found.
        String[] paths = getAbsolutePathsFromUris(activity, uris);
        File[] files = new File[uris.length];
        for (int i = 0; i < uris.length; i++)
        {
            if (paths[i] == null)
            {
                // no file behind the uri: copy its content into the cache
                paths[i] = copyToCache(activity, uris[i]);
            }
            files[i] = paths[i] == null ? new File(uris[i].toString()) : new File(paths[i]);
        }
        // The fields are assigned only here, after every slot is filled.
        chosenUris = uris;
        chosenFiles = files;
        return true;
    }

    public Uri[] getChosenUris()
    {
        return chosenUris;
    }

    public File[] getChosenFiles()
    {
        return chosenFiles;
    }

    /**
     * The file paths behind the uris: a file: uri's path, or the media store's DATA column of a
     * content: uri; null where there is none.
     */
    public static String[] getAbsolutePathsFromUris(Context context, Uri[] uris)
    {
        // paths[i] always belongs to uris[i], and null uris give null entries.
        String[] paths = new String[uris.length];
        for (int i = 0; i < uris.length; i++)
        {
            paths[i] = getAbsolutePath(context, uris[i]);
        }
        return paths;
    }

    private static String getAbsolutePath(Context context, Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is treated as a bare path, the same as a file: uri.
        if (scheme == null || "file".equals(scheme))
        {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null, and the caller then copies the content or
        // falls back.
        if (!"content".equals(scheme))
        {
            return null;
        }
        Cursor cursor = null;
        try
        {
            // A provider without a DATA column either throws, which the catch turns into null, or
            // gives a cursor where getColumnIndex returns -1.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0)
                {
                    return cursor.getString(index);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The first frame of the video, at its own size; null if it can't be read.
     */
    public Bitmap getVideoOriginalPicBt(Uri uri)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // A real path is preferred; without one, the retriever reads the content uri through
            // the activity's resolver.
            String path = getAbsolutePath(activity, uri);
            if (path != null)
            {
                retriever.setDataSource(path);
            }
            else
            {
                retriever.setDataSource(activity, uri);
            }
            // Time 0 asks for the frame at the start. A null frame reaches the caller the same way
            // a failure does.
            return retriever.getFrameAtTime(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                // release runs whether or not a frame was read, so the retriever never outlives
                // this call.
                retriever.release();
            }
            catch (Exception e)
            {
                // nothing held
            }
        }
    }

    /**
     * Saves the video's first frame as a JPEG in the picture cache and returns its path; null
     * if no frame could be read.
     */
    public String getVideoThumbnailPicPath(Uri uri)
    {
        // The frame is decoded at full size and is recycled in the finally block below, after
        // compress has written it.
        Bitmap frame = getVideoOriginalPicBt(uri);
        if (frame == null)
        {
            return null;
        }
        // The name comes from the clock in milliseconds, so each call writes a new file in the PIC
        // cache directory.
        File file = new File(ConfigManager.getCachePath(activity, ConfigManager.PIC),
                "video_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // 85 is the quality on the 0–100 JPEG scale.
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The bitmap is recycled on both success and failure, so it must not be used after
            // this method returns.
            frame.recycle();
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the content at uri into the cache under its display name; the copy's path, or null.
     */
    private static String copyToCache(Context context, Uri uri)
    {
        // The clock-based name is kept when the provider gives no usable display name.
        String name = "pick_" + System.currentTimeMillis();
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
            {
                // getName keeps only the last path segment, so a display name like "a/b/clip.mp4"
                // becomes "clip.mp4" and the copy lands directly in the cache directory.
                String shown = new File(cursor.getString(0)).getName();
                // An empty name, "." or ".." would name the directory itself or its parent, so
                // these keep the fallback name.
                if (shown.length() > 0 && !".".equals(shown) && !"..".equals(shown))
                {
                    name = shown;
                }
            }
        }
        catch (Exception e)
        {
            // keep the made-up name
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // The FileOutputStream below overwrites a cached file that has the same name.
        File file = new File(ConfigManager.getCachePath(context, ConfigManager.DEFAULT), name);
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, which counts as a failed copy.
            if (in == null)
            {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The copy runs in 8 KiB chunks until read reports no more bytes, and the path is
            // returned only after the whole stream is written.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
