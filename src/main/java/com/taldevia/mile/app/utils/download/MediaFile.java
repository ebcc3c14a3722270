/*
 * Classifies a path as audio, video or image by looking its lowercased extension up in one of
 * three fixed sets. Each check goes through extensionOf, so a null path, or one with no usable
 * extension, yields "" and matches no set.
 */
package com.taldevia.mile.app.utils.download;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the kind of a media file by the extension of its path (case does not matter).
 */
public class MediaFile
{
    private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList("mp3", "amr", "aac", "m4a",
            "wav", "ogg", "oga", "flac", "mid", "midi", "wma", "3ga"));
    private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList("mp4", "m4v", "3gp", "3gpp",
            "3g2", "mkv", "webm", "ts", "avi", "mov", "wmv", "flv"));
    private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif",
            "bmp", "webp", "wbmp", "heic", "heif"));

    public static boolean isAudioFileType(String path)
    {
        return AUDIO.contains(extensionOf(path));
    }

    public static boolean isVideoFileType(String path)
    {
        return VIDEO.contains(extensionOf(path));
    }

    public static boolean isImageFileType(String path)
    {
        return IMAGE.contains(extensionOf(path));
    }

    private static String extensionOf(String path)
    {
        if (path == null)
        {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "dir.v2/song" has no extension.
        if (dot < 0 || dot < slash)
        {
            return "";
        }
        // Locale.US keeps "MIDI" from lowercasing to a dotless-i form that no set would contain.
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
