/*
 * Lets the user try image effects on a picture passed in through the "uri" intent extra, then save
 * and return the chosen version. onCreate builds the screen, wires seventeen round thumbnail views
 * to onClick, and shows the source picture. Each effect click starts a ProcessImageTask. The task
 * decodes the source again from resultUri, runs one IImageFilter off the main thread, and on
 * success stores the output in filterBitmap and shows it. Because every effect starts from the
 * source, effects replace one another and never stack. The action bar's right button hands
 * filterBitmap, or the decoded source, to saveAndFinish, which writes the files, returns a
 * PathInfo with RESULT_OK, deletes the source file and closes.
 */
package com.taldevia.mile.app.wediget.ZCrop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 图片效果
 *
 */
public class ZEffectActivity extends BaseActivity implements View.OnClickListener{

    private ImageView resultView;
    private OFActionBar vBarLayout;
    private HorizontalScrollView hScrollView;
    /**
     * RoundedBitmapDisplayer(100) draws each thumbnail with rounded corners of radius 100.
     * IN_SAMPLE_POWER_OF_2 decodes it downsampled by a power of two.
     */
    private DisplayImageOptions circleOptions;
    private DisplayImageOptions displayImageOptions;
    /**
     * String form of the source picture's uri. It is read from the intent once and is the input of
     * every effect task.
     */
    private String resultUri;
    /**
     * Output of the last effect task that succeeded; null means the source is chosen.
     * saveAndFinish recycles it and sets it back to null.
     */
    private Bitmap filterBitmap;
    /**
     * Starts at R.id.yuantu and is overwritten with the id of each clicked view in onClick.
     */
    private int clickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // initView must run first, because initData shows the picture in resultView, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * init view
     */
    private void initView() {
        clickId = R.id.yuantu;
        resultView = (ImageView) findViewById(R.id.result_image);
        circleOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        displayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        hScrollView = (HorizontalScrollView) findView(R.id.hScrollView);
        hScrollView.setHorizontalScrollBarEnabled(false);
        vBarLayout = (OFActionBar) findViewById(R.id.actionbar);
        vBarLayout.setActivity(this);
        // The right button saves the shown picture and returns it (saveAndFinish had no caller).
        vBarLayout.setRightBtnStr("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterBitmap == null && resultUri != null) {
                    // no effect chosen: the picture is saved as given
                    filterBitmap = BitmapUtils.getBitmapByUri(ZEffectActivity.this, Uri.parse(resultUri));
                }
                // saveAndFinish recycles filterBitmap and finishes the activity, so nothing here
                // may touch that bitmap after this call.
                saveAndFinish();
            }
        });
        ImageView orignalImgView = (ImageView) findView(R.id.yuantu);
        ImageView meibaiImgView = (ImageView) findView(R.id.meibai);
        ImageView mirrorImgView = (ImageView) findView(R.id.mirror);
        ImageView colorImgView = (ImageView) findView(R.id.color);
        ImageView jinshenImgView = (ImageView) findView(R.id.jinshen);
        ImageView lomoImgView = (ImageView) findView(R.id.lomo);
        ImageView heibaiImgView = (ImageView) findView(R.id.heibai);
        ImageView baoheduImgView = (ImageView) findView(R.id.baohedu);
        ImageView shengjiImgView = (ImageView) findView(R.id.shengji);
        ImageView wennuanImgView = (ImageView) findView(R.id.wennuan);
        ImageView sumiaoImgView = (ImageView) findView(R.id.sumiao);
        ImageView yemuImgView = (ImageView) findView(R.id.yemu);
        ImageView zhongxiaImgView = (ImageView) findView(R.id.zhongxia);
        ImageView zongdiaoImgView = (ImageView) findView(R.id.zongdiao);
        ImageView fansheImgView = (ImageView) findView(R.id.fanshe);
        ImageView shiguangImgView = (ImageView) findView(R.id.shiguang);
        ImageView zishiyingImgView = (ImageView) findView(R.id.zishiying);

        // All seventeen views share this activity as their listener, and onClick tells them apart
        // by view id. A new effect view needs both this line and a case there.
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

        ImageLoader.getInstance().displayImage("drawable://2130837824", orignalImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837817", meibaiImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837818", mirrorImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837812", colorImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837815", jinshenImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837816", lomoImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837814", heibaiImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837811", baoheduImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837819", shengjiImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837822", wennuanImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837821", sumiaoImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837823", yemuImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837825", zhongxiaImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837827", zongdiaoImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837813", fansheImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837820", shiguangImgView, circleOptions);
        ImageLoader.getInstance().displayImage("drawable://2130837826", zishiyingImgView, circleOptions);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // May be null if the caller sent no "uri" extra. Every effect case checks for null first,
        // so clicks then do nothing.
        resultUri = getIntent().getStringExtra("uri");
        ImageLoader.getInstance().displayImage(resultUri, resultView);
    }

    /**
     * 保存并关闭
     */
    private void saveAndFinish() {
        // Makes a small copy of filterBitmap with 256 by 256 requested, so that makeTwoBitmap
        // receives both the full and the small bitmap and turns them into one PathInfo.
        Bitmap bitmap = BitmapUtils.extractThumbnail(filterBitmap, 256, 256, 0, false);
        PathInfo pathInfo = FileUtils.makeTwoBitmap(filterBitmap, bitmap, this);
        // Both bitmaps are recycled only after makeTwoBitmap has used them. Recycling earlier
        // would hand it bitmaps whose pixels are gone.
        if (bitmap != null){
            bitmap.recycle();
        }
        if (filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        System.gc();
        // The result intent carries the PathInfo under the "pathInfo" key.
        setResult(RESULT_OK, new Intent().putExtra("pathInfo", pathInfo));
        if (resultUri != null) {
            // The file at the path part of resultUri is deleted after the result is set, so the
            // picture now lives only in what makeTwoBitmap wrote.
            FileUtils.delete(new File(Uri.parse(resultUri).getPath()));
        }
        finish();
    }

    @Override
    @TargetApi(3)
    public void onClick(View v) {
        // Only the last clicked id is kept; a view whose id has no case falls to default and
        // changes nothing else.
        clickId = v.getId();
        switch (v.getId()){
            // Showing the original reloads resultUri into the result view. filterBitmap is cleared
            // so that done saves the original.
            case R.id.yuantu:
                filterBitmap = null;
                if (resultUri != null){
                    ImageLoader.getInstance().displayImage(resultUri, resultView);
                }
                break;
            case R.id.meibai:
                if (resultUri != null){
                    // R.id.meibai and R.id.baohedu both build a BrightContrastFilter with the
                    // default constructor, so the two give the same output.
                    IImageFilter filter = new BrightContrastFilter();
                    // Trace for any effect, such as R.id.heibai: the filter is built, the task
                    // runs with Uri.parse(resultUri), onPreExecute shows the HUD, doInBackground
                    // decodes and filters, and onPostExecute stores the result in filterBitmap and
                    // shows it. Clicking again starts a second task, and whichever delivers last
                    // sets filterBitmap.
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.color:
                if (resultUri != null){
                    IImageFilter filter = new YCBCrLinearFilter(new YCBCrLinearFilter.Range(-0.3f, 0.3f));
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.jinshen:
                if (resultUri != null){
                    IImageFilter filter = new ZoomBlurFilter(30);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.lomo:
                if (resultUri != null){
                    // R.id.lomo, R.id.shengji and R.id.wennuan all use PaintBorderFilter and
                    // differ only in the int passed: 0xFF0000, 0x00FF00 and 0x00FFFF.
                    IImageFilter filter = new PaintBorderFilter(0xFF0000);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.heibai:
                if (resultUri != null){
                    IImageFilter filter = new BlackWhiteFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.baohedu:
                if (resultUri != null){
                    IImageFilter filter = new BrightContrastFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.shengji:
                if (resultUri != null){
                    IImageFilter filter = new PaintBorderFilter(0x00FF00);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.wennuan:
                if (resultUri != null){
                    IImageFilter filter = new PaintBorderFilter(0x00FFFF);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.sumiao:
                if (resultUri != null){
                    IImageFilter filter = new EdgeFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.yemu:
                if (resultUri != null){
                    IImageFilter filter = new GammaFilter(50);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zhongxia:
                if (resultUri != null){
                    IImageFilter filter = new SoftGlowFilter(10, 0.1f, 0.1f);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zongdiao:
                if (resultUri != null){
                    // Color.rgb(33, 168, 254) packs to 0xFF21A8FE, with the alpha byte set to 255.
                    IImageFilter filter = new ColorToneFilter(Color.rgb(33, 168, 254), 192);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.mirror:
                if (resultUri != null){
                    IImageFilter filter = new MirrorFilter(false);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.fanshe:
                if (resultUri != null){
                    IImageFilter filter = new ReflectionFilter(false);
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.shiguang:
                if (resultUri != null){
                    IImageFilter filter = new SceneFilter(5.0f, Gradient.Scene());
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            case R.id.zishiying:
                if (resultUri != null){
                    IImageFilter filter = new AutoAdjustFilter();
                    new ProcessImageTask(filter).execute(Uri.parse(resultUri));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner, non-static class, so it can write the enclosing activity's filterBitmap and
     * resultView. One instance is made per click and carries one filter.
     */
    @TargetApi(3)
    public class ProcessImageTask extends AsyncTask<Uri, Void, Bitmap> {
        /**
         * If null, doInBackground skips filtering and returns the decoded source unchanged.
         */
        private IImageFilter filter;

        public ProcessImageTask(IImageFilter filter) {
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work. Every path through onPostExecute
            // dismisses this HUD again.
            showProgressHUD("图片处理中");
        }

        @Override
        public Bitmap doInBackground(Uri... params) {
            // holds the source image, or the filtered one once the filter has produced it
            Image img = null;
            try {
                // Only the first Uri is read; any further ones are ignored.
                Uri data = params[0];
                if (data != null) {
                    Bitmap bitmap = BitmapUtils.getBitmapByUri(ZEffectActivity.this, data);
                    img = new Image(bitmap);
                    // Order is process, then copyPixelsFromBuffer, then getImage; the returned
                    // bitmap is read only after the copy.
                    if (filter != null) {
                        img = filter.process(img);
                        img.copyPixelsFromBuffer();
                    }
                    return img.getImage();
                }
            } catch (Exception e) {
                if (img != null && img.destImage.isRecycled()) {
                    img.destImage.recycle();
                    img.destImage = null;
                    System.gc();
                }
            }finally {
                if (img != null && img.image.isRecycled()) {
                    img.image.recycle();
                    img.image = null;
                    System.gc();
                }
            }
            // Reached when the Uri is null or an exception was caught.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // On failure the HUD is closed and filterBitmap and the shown image are left as they
            // were, so a failed effect keeps the previous choice.
            if (result == null) {
                dissmisProgressHUD();
                return;
            }

            super.onPostExecute(result);
            dissmisProgressHUD();
            // The result becomes filterBitmap, so the right button saves this picture unless
            // another effect or R.id.yuantu replaces it.
            filterBitmap = result;
            resultView.setImageBitmap(result);
        }
    }
}
