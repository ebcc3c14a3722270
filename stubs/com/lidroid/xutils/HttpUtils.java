// Replacement for xUtils' HttpUtils, written from this app's callers (not the real library).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HTTP requests over HttpURLConnection on worker threads; callbacks arrive on the main thread.
 */
public class HttpUtils
{
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory()
    {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r)
        {
            Thread t = new Thread(r, "HttpUtils-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /** Requests url and hands the body as text to callBack. */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack)
    {
        HttpHandler<String> handler = new HttpHandler<String>(method, url, null, false, false, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * GETs url into the file target. autoResume continues a partial file with a Range request;
     * autoRename renames the file to the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack)
    {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, new File(target),
                autoResume, autoRename, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
