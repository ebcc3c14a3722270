/*
 * Shows one picture and lets the user preview image effects on it, then saves the chosen result
 * and hands it back to the caller. The picture location comes from the "uri" intent extra. Each of
 * seventeen round thumbnails either reloads the untouched picture or starts a ProcessImageTask
 * with a specific filter. Every task starts from the same source URI, so effects replace one
 * another rather than stack. The bitmap shown last is kept in filterBitmap. The right action bar
 * button writes that bitmap and a 256x256 thumbnail through FileUtils, returns the resulting
 * PathInfo with RESULT_OK, deletes the file at the source path and closes the activity.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.utils.BitmapUtils;
import com.taldevia.mile.app.utils.FileUtils;
import com.taldevia.mile.app.utils.filters.AutoAdjustFilter;
import com.taldevia.mile.app.utils.filters.BlackWhiteFilter;
import com.taldevia.mile.app.utils.filters.BrightContrastFilter;
import com.taldevia.mile.app.utils.filters.ColorToneFilter;
import com.taldevia.mile.app.utils.filters.EdgeFilter;
import com.taldevia.mile.app.utils.filters.GammaFilter;
import com.taldevia.mile.app.utils.filters.Gradient;
import com.taldevia.mile.app.utils.filters.IImageFilter;
import com.taldevia.mile.app.utils.filters.Image;
import com.taldevia.mile.app.utils.filters.MirrorFilter;
import com.taldevia.mile.app.utils.filters.PaintBorderFilter;
import com.taldevia.mile.app.utils.filters.ReflectionFilter;
import com.taldevia.mile.app.utils.filters.SceneFilter;
import com.taldevia.mile.app.utils.filters.SoftGlowFilter;
import com.taldevia.mile.app.utils.filters.YCBCrLinearFilter;
import com.taldevia.mile.app.utils.filters.ZoomBlurFilter;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class CropAndEffectActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap filterBitmap; //处理后的Bitmap
    private OFActionBar vBarLayout;
    /**
     * Holds the source picture location from the intent. It is passed to ImageLoader as given,
     * parsed as a Uri for decoding and filtering, and finally treated as a plain file path when it
     * is deleted.
     */
    private String resultUri;
    private ImageView resultView;
    /**
     * Starts as the id of the untouched-picture thumbnail and is overwritten on every tap in
     * onClick.
     */
    private int clickId; // 记录最近点击的按钮id
    private DisplayImageOptions circleOptions;
    private HorizontalScrollView hScrollView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initView();
        initData();
    }

    private void initData() {
        // Shows the source picture straight away, so the user sees it before choosing any effect.
        // filterBitmap stays null until an effect or the original thumbnail is picked.
        resultUri = getIntent().getStringExtra("uri");
        ImageLoader.getInstance().displayImage(resultUri, resultView);
    }

    private void initView() {

        clickId = R.id.yuantu;
        resultView = (ImageView) findViewById(R.id.result_image);

        // The thumbnails are drawn with rounded corners of radius 100 and decoded with integer
        // subsampling, which keeps memory small for the seventeen small previews.
        circleOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        hScrollView = (HorizontalScrollView)findView(R.id.hScrollView);
        // Hides only the scroll bar; the thumbnail strip can still be scrolled sideways.
        hScrollView.setHorizontalScrollBarEnabled(false);
        vBarLayout = (OFActionBar) findViewById(R.id.actionbar);
        vBarLayout.setActivity(this);
        // The right button saves the shown picture and returns it (saveAndFinish had no caller).
        vBarLayout.setRightBtnStr("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing was picked, the source is decoded here so that saveAndFinish always
                // has a bitmap to write. If resultUri is null and nothing was picked, filterBitmap
                // reaches saveAndFinish as null.
                if (filterBitmap == null && resultUri != null) {
                    // no effect chosen: the picture is saved as given
                    filterBitmap = BitmapUtils.getBitmapByUri(CropAndEffectActivity.this, Uri.parse(resultUri));
                }
                saveAndFinish();
            }
        });

        ImageView orignalImgView = (ImageView)findView(R.id.yuantu);
        ImageView meibaiImgView = (ImageView)findView(R.id.meibai);
        ImageView mirrorImgView = (ImageView)findView(R.id.mirror);
        ImageView colorImgView = (ImageView)findView(R.id.color);
        ImageView jinshenImgView = (ImageView)findView(R.id.jinshen);
        ImageView lomoImgView = (ImageView)findView(R.id.lomo);
        ImageView heibaiImgView = (ImageView)findView(R.id.heibai);
        ImageView baoheduImgView = (ImageView)findView(R.id.baohedu);
        ImageView shengjiImgView = (ImageView)findView(R.id.shengji);
        ImageView wennuanImgView = (ImageView)findView(R.id.wennuan);
        ImageView sumiaoImgView = (ImageView)findView(R.id.sumiao);
        ImageView yemuImgView = (ImageView)findView(R.id.yemu);
        ImageView zhongxiaImgView = (ImageView)findView(R.id.zhongxia);
        ImageView zongdiaoImgView = (ImageView)findView(R.id.zongdiao);
        ImageView fansheImgView = (ImageView)findView(R.id.fanshe);
        ImageView shiguangImgView = (ImageView)findView(R.id.shiguang);
        ImageView zishiyingImgView = (ImageView)findView(R.id.zishiying);

        // Every thumbnail shares this activity as its click listener; onClick tells them apart by
        // view id.
        orignalImgView.setOnClickListener(this);
        meibaiImgView.setOnClickListener(this);
        mirrorImgView.setOnClickListener(this);
        colorImgView.setOnClickListener(this);
        jinshenImgView.setOnClickListener(this);
        lomoImgView.setOnClickListener(this);
        heibaiImgView.setOnClickListener(this);
        baoheduImgView.setOnClickListener(this);
        shengjiImgView.setOnClickListener(this);
        wennuanImgView.setOnClickListener(this);
        sumiaoImgView.setOnClickListener(this);
        yemuImgView.setOnClickListener(this);
        zhongxiaImgView.setOnClickListener(this);
        zongdiaoImgView.setOnClickListener(this);
        fansheImgView.setOnClickListener(this);
        shiguangImgView.setOnClickListener(this);
        zishiyingImgView.setOnClickListener(this);

        // Each thumbnail image is loaded from an app drawable by its numeric resource id through
        // ImageLoader's drawable scheme, using the rounded options above.
        ImageLoader.getInstance().displayImage("drawable://2130837824",orignalImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837817",meibaiImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837818",mirrorImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837812",colorImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837815",jinshenImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837816",lomoImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837814",heibaiImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837811",baoheduImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837819",shengjiImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837822",wennuanImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837821",sumiaoImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837823",yemuImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837825",zhongxiaImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837827",zongdiaoImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837813",fansheImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837820",shiguangImgView,circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837826",zishiyingImgView,circleOptions);

    }

    /**
     * Writes the current picture and then frees it. The order matters: the thumbnail must be made
     * and both bitmaps handed to FileUtils before either is recycled, because recycled bitmaps can
     * no longer be drawn or compressed.
     */
    private void saveAndFinish() {
        // Builds a 256x256 copy of the chosen picture for the second file that makeTwoBitmap
        // writes.
        final Bitmap compressedBitmap = BitmapUtils.extractThumbnail(filterBitmap, 256, 256,
                0, false);
        final PathInfo pathInfo = FileUtils.makeTwoBitmap(filterBitmap, compressedBitmap, this);
        if (compressedBitmap != null) {
            compressedBitmap.recycle();
        }
        // filterBitmap is also set to null after recycling, so no later code can draw the freed
        // bitmap.
        if (filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        System.gc();
        // The caller receives the PathInfo under the "pathInfo" key. It must be set before
        // finish() for the result to be delivered.
        setResult(RESULT_OK, new Intent().putExtra("pathInfo", pathInfo));
        // The source file is deleted only after the new files have been written, so the saved
        // copies do not depend on it.
        FileUtils.delete(new File(resultUri));
        finish();
    }

    /**
     * Any non-OK result from a launched activity closes this screen; an OK result is ignored here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    private void handleCrop(int resultCode, Intent result) {
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onClick(final View view) {
        // The id is recorded before the switch, so even an unknown view id updates clickId.
        clickId = view.getId();
        switch (view.getId()) {
            // The original picture is reloaded through ImageLoader rather than decoded by hand.
            // Only onLoadingComplete acts; a failed or cancelled load leaves the current preview
            // and filterBitmap as they were.
            case R.id.yuantu:
                if (resultUri != null) {
                    ImageLoader.getInstance().loadImage(resultUri, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(final String s, final View view) {

                        }

                        @Override
                        public void onLoadingFailed(final String s, final View view, final FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                            // The loaded original becomes the bitmap that the done button saves,
                            // replacing any earlier effect.
                            filterBitmap = bitmap;

                            resultView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(final String s, final View view) {

                        }
                    });
                }

                break;
            case R.id.meibai:
                // Each effect case below follows the same pattern: a new filter and a new
                // ProcessImageTask on the source URI. The most recently finished task decides what
                // is shown and saved.
                if (resultUri != null) {
                    // meibai and baohedu both build a BrightContrastFilter with no arguments, so
                    // they yield the same picture.
                    IImageFilter filter = new BrightContrastFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.color:
                if (resultUri != null) {
                    IImageFilter filter = new YCBCrLinearFilter(new YCBCrLinearFilter.Range(-0.3f, 0.3f));
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.jinshen:
                if (resultUri != null) {
                    IImageFilter filter = new ZoomBlurFilter(30);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.lomo:
                if (resultUri != null) {
                    // lomo, shengji and wennuan all use PaintBorderFilter and differ only in the
                    // colour value passed in.
                    IImageFilter filter = new PaintBorderFilter(0xFF0000);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.heibai:
                if (resultUri != null) {
                    IImageFilter filter = new BlackWhiteFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.baohedu:
                if (resultUri != null) {
                    IImageFilter filter = new BrightContrastFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.shengji:
                if (resultUri != null) {
                    IImageFilter filter = new PaintBorderFilter(0x00FF00);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.wennuan:
                if (resultUri != null) {
                    IImageFilter filter = new PaintBorderFilter(0x00FFFF);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.sumiao:
                if (resultUri != null) {
                    IImageFilter filter = new EdgeFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.yemu:
                if (resultUri != null) {
                    IImageFilter filter = new GammaFilter(50);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zhongxia:
                if (resultUri != null) {
                    IImageFilter filter = new SoftGlowFilter(10, 0.1f, 0.1f);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zongdiao:
                if (resultUri != null) {
                    IImageFilter filter = new ColorToneFilter(Color.rgb(33, 168, 254), 192);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.mirror:
                if (resultUri != null) {
                    // mirror and fanshe both pass false to their filters; the flag's meaning lies
                    // in the filter classes.
                    IImageFilter filter = new MirrorFilter(false);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.fanshe:
                if (resultUri != null) {
                    IImageFilter filter = new ReflectionFilter(false);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.shiguang:
                if (resultUri != null) {
                    IImageFilter filter = new SceneFilter(5f, Gradient.Scene());
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zishiying:
                if (resultUri != null) {
                    IImageFilter filter = new AutoAdjustFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs one filter off the main thread. It shows a progress HUD while it works and, on success,
     * puts the filtered bitmap into both the preview and filterBitmap. A new instance is made for
     * each tap, since an AsyncTask can be executed only once.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public class ProcessImageTask extends AsyncTask<Uri, Void, Bitmap> {
        private IImageFilter filter;

        public ProcessImageTask(IImageFilter filter) {
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD stays up until onPostExecute, which always dismisses it, even when the
            // result is null.
            showProgressHUD("图片处理中");
        }

        @Override
        public Bitmap doInBackground(final Uri... params) {
            Image srcImg = null;
            try {
                final Uri imgUri = params[0];
                if (imgUri == null) {
                    return null;
                }
                // The source is decoded again for every task, so each effect is applied to the
                // untouched picture and not to a previous effect.
                srcImg = new Image(BitmapUtils.getBitmapByUri(CropAndEffectActivity.this, imgUri));
                // With a null filter the decoded picture passes through unchanged. Otherwise
                // process may return a different Image, and copyPixelsFromBuffer is called on that
                // returned one before getImage reads the bitmap.
                if(filter != null){
                    srcImg = filter.process(srcImg);
                    srcImg.copyPixelsFromBuffer();
                }
                Bitmap bitmap = srcImg.getImage();
                return bitmap;
            } catch (Exception e) {
                if (srcImg != null && srcImg.destImage.isRecycled()) {
                    srcImg.destImage.recycle();
                    srcImg.destImage = null;
                    System.gc();
                }
            } finally {
                if (srcImg != null) {
                    if (srcImg.image.isRecycled()) {
                        srcImg.image.recycle();
                        srcImg.image = null;
                        System.gc();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            dissmisProgressHUD();
            // A null result from a failed task changes nothing apart from dismissing the HUD.
            if (result != null) {
                super.onPostExecute(result);
                filterBitmap = result;
                resultView.setImageBitmap(filterBitmap);
            }
        }
    }

}
