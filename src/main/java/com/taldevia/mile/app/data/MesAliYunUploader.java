/*
 * Uploads one local file in two steps. upload derives the extension from the path and asks
 * MesDataManager.getImagePath for a target, whose reply supplies a path and a URL. A
 * MesAliYunUploaderTask then runs with that URL and the local path. The listener hears onStart
 * first, then onSuccess with the server's path and URL, or onFailure for an empty extension, an
 * empty reply, a failed request or a failed transfer; every call is skipped when the listener is
 * null.
 */
package com.taldevia.mile.app.data;

import android.content.Context;

import com.taldevia.mile.app.entity.requestbean.ImagePathRequestBean;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.ImagePathResponseBean;

import org.json.JSONObject;

public class MesAliYunUploader {
    public interface MesImageUploadTaskListener {
        void onStart();

        void onSuccess(String path, String url);

        void onFailure();
    }

    private Context context;
    private MesImageUploadTaskListener listener;

    public MesAliYunUploader(Context context, MesImageUploadTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void upload(final String path) {
        if (listener != null)
            listener.onStart();
        // getFileExt takes the text after the last dot: "a/b.jpg" gives "jpg", but a path with no
        // dot gives the whole path, since lastIndexOf returns -1. Only a null or empty path, or a
        // trailing dot, yields the empty extension that fails here.
        String ext = getFileExt(path);
        if (ext == null || ext.equals("")) {
            if (listener != null)
                listener.onFailure();
            return;
        }
        MesDataManager.getInstance().getImagePath(context, new ImagePathRequestBean(ext, ""),
                ImagePathResponseBean.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean obj) {
                        ImagePathResponseBean bean = (ImagePathResponseBean) obj;
                        // A null bean or data reports a failure to the listener.
                        if (bean == null || bean.data == null) {
                            if (listener != null)
                                listener.onFailure();
                            return;
                        }
                        final String newPath = bean.data.path;
                        final String newUrl = bean.data.url;
                        MesAliYunUploaderTask task = new MesAliYunUploaderTask(new MesAliYunUploaderTask.MesImageUploadTaskListener() {
                            @Override
                            public void onSuccess() {
                                if (MesAliYunUploader.this.listener != null) {
                                    MesAliYunUploader.this.listener.onSuccess(newPath, newUrl);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (MesAliYunUploader.this.listener != null) {
                                    MesAliYunUploader.this.listener.onFailure();
                                }
                            }
                        });
                        // The task receives the server URL first and the local file path second;
                        // on success the listener gets both server values, not the local path.
                        task.execute(newUrl, path);
                    }

                    @Override
                    public void onFailure(JSONObject error) {
                        if (listener != null)
                            listener.onFailure();
                    }
                });
    }

    private String getFileExt(String fileStr) {
        String ext = "";
        if (fileStr != null && !fileStr.equals("")) {
            ext = fileStr.substring(fileStr.lastIndexOf(".") + 1);
        }
        return ext;
    }
}
