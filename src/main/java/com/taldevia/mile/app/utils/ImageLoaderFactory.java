package com.taldevia.mile.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up the Universal Image Loader that every screen uses through ImageLoader.getInstance().
 */
public class ImageLoaderFactory
{
    /**
     * Once per process (HornbillApplication.onCreate): pictures are cached in memory and on disk,
     * newest requests first, with names made from the MD5 of their url.
     */
    public static void initImageLoader(Context context)
    {
        // A second call keeps the first configuration.
        if (ImageLoader.getInstance().isInited())
        {
            return;
        }
        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha. A 1000x1000 picture takes
        // about 2 MB rather than 4 MB, but transparent areas lose their transparency.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The application context keeps the loader from holding an activity. The priority is 5 - 2
        // = 3, below normal threads. Only one size per url stays in memory. The disk cache is
        // 52,428,800 bytes. LIFO loads the most recently requested picture first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
