/*
 * Full-screen image viewer: callers put an array of image URLs under SHOW_IMAGES and a start index
 * under SHOW_POSITION in the intent extras. onCreate reads them, builds one set of Universal Image
 * Loader display options, and hands the URLs to a ViewPager adapter that inflates a page per URL
 * and loads into it with a spinner. A page listener keeps currentPosition and the k/n counter in
 * step; the download button loads the URL at currentPosition, saves the bitmap to a local file and
 * asks the media scanner to index it. The back button and the hardware back key both just finish
 * the activity.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.utils.FileUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.MyControlImageView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/***
 * 显示图片的Activity
 */
public class ShowPicturesActivity extends BaseActivity {

    /**
     * Extra key for the index of the first image to show; defaults to 0 when absent.
     */
    public static final String SHOW_POSITION = "show_position";
    /**
     * Extra key for the String array of image URLs that fills the pager.
     */
    public static final String SHOW_IMAGES = "show_pictures";

    private String[] imageUrls;
    private DisplayImageOptions options;
    private ViewPager vViewPager;
    private ImageView vBackImageB;
    private ImageButton vDownLoadImageB;
    private TextView vCurrentNumText;
    private ImagePagerAdapter mImagePagerAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int pagerPosition;
    /**
     * Index of the page on screen; the download button saves the URL at this index.
     */
    private int currentPosition;
    /**
     * Stays 0 when no URL array is passed, so the counter then reads "1/0".
     */
    private int imagesSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray(SHOW_IMAGES);
        if (imageUrls != null) {
            imagesSize = imageUrls.length;
        }
        pagerPosition = bundle.getInt(SHOW_POSITION, 0);
        currentPosition = pagerPosition;

        // RGB_565 uses two bytes per pixel instead of four, power-of-two sampling shrinks large
        // images while decoding, and disk caching lets a later download reuse fetched bytes; each
        // image fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true)
                .build();
        vViewPager = (ViewPager) findViewById(R.id.pager);
        vBackImageB = (ImageView) findViewById(R.id.show_back_button);
        vDownLoadImageB = (ImageButton) findViewById(R.id.show_downLoad_button);
        vCurrentNumText = (TextView) findViewById(R.id.show_current_num_text);
        mImagePagerAdapter = new ImagePagerAdapter(imageUrls);
        vViewPager.setAdapter(mImagePagerAdapter);
        // The counter is set here for the start page; for example a start index of 2 with 5 URLs
        // shows "3/5".
        vViewPager.setCurrentItem(pagerPosition);
        vCurrentNumText.setText((pagerPosition + 1) + "/" + imagesSize);
        setListener();
    }

    public void setListener() {
        vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept in a field so the download click, which runs later, knows which URL is
                // visible.
                currentPosition = position;
                vCurrentNumText.setText((currentPosition + 1) + "/" + imagesSize);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        vBackImageB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        vDownLoadImageB.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {
                // loadImage fetches the bitmap without binding it to a view; the progress dialog
                // opened on start is closed in each of the fail, complete and cancel callbacks.
                ImageLoader.getInstance().loadImage(imageUrls[currentPosition], new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Utils.startProgressDialog(ShowPicturesActivity.this);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        Utils.stopProgressDialog();
                        Utils.showToast(getApplicationContext(), "保存失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        Utils.stopProgressDialog();
                        // The bitmap is written to a local file through FileUtils, and the
                        // returned path is then wrapped as a file URI for the scan broadcast.
                        String imgPath = FileUtils.savePicToLocalWithOutResize(loadedImage, ShowPicturesActivity.this);
                        Intent scannerIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(imgPath));
                        scannerIntent.setData(contentUri);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                        // file so it shows up in the gallery.
                        mContext.sendBroadcast(scannerIntent);
                        Utils.showToast(getApplicationContext(), "保存成功，请前往相册查看");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Utils.stopProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests a garbage collection each time the viewer is paused.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldContinue;
        // Only the first back key event finishes and is consumed; held-key repeats and other keys
        // go to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            shouldContinue = true;
        } else {
            shouldContinue = super.onKeyDown(keyCode, event);
        }
        return shouldContinue;
    }

    class ImagePagerAdapter extends PagerAdapter {

        /**
         * The same array the activity holds, so position p in the pager matches imageUrls[p] used
         * by the download button.
         */
        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        /**
         * Removes the page view that instantiateItem returned as its key object.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One page per URL in the array.
            return images.length;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Inflated without a parent; it is attached to the pager by addView below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
            MyControlImageView imageView = (MyControlImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // The spinner on each page is shown when loading starts and hidden on failure or
            // completion; a cancelled load leaves it as it is.
            imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            ((ViewPager) view).addView(imageLayout, 0);
            // The inflated layout itself is the key object, which is why isViewFromObject can
            // compare the view with the key directly.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null keeps no adapter state, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
