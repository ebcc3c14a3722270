// Replacement for xUtils' HttpHandler, written from this app's callers (not the real library).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * One request of HttpUtils, run on a worker thread; every callback is posted to the main thread.
 * With a target file the body is written there (download), otherwise it is read as text (send).
 */
public class HttpHandler<T> implements Runnable
{
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    // Set on the main thread once a final callback (success, failure or cancel) has run.
    private boolean finished;

    public HttpHandler(HttpRequest.HttpMethod method, String url, File target, boolean autoResume,
            boolean autoRename, RequestCallBack<T> callBack)
    {
        this.method = method;
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    /** Stops the request; the callback gets onCancelled unless it already got its result. */
    public void cancel()
    {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null)
        {
            conn.disconnect();
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                finishCancelled();
            }
        });
    }

    @Override
    public void run()
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!finished && !cancelled && callBack != null)
                {
                    callBack.onStart();
                }
            }
        });
        HttpURLConnection conn = null;
        try
        {
            if (cancelled)
            {
                return;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            long resumeFrom = 0;
            if (target != null && autoResume && target.isFile())
            {
                resumeFrom = target.length();
                if (resumeFrom > 0)
                {
                    conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
                }
            }
            if (method == HttpRequest.HttpMethod.POST)
            {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            // A 416 answer to a resume request is reported here as success with the existing file,
            // whereas xUtils fails on a 416 with an HttpException saying the file may already be
            // fully downloaded.
            if (code == 416 && resumeFrom > 0)
            {
                // Range past the end: the file is already complete.
                deliverSuccess(finalFile(conn));
                return;
            }
            if (code < 200 || code >= 300)
            {
                throw new HttpException(code + " " + conn.getResponseMessage() + " (" + url + ")");
            }
            long length = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            try
            {
                if (target == null)
                {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, 0, length);
                    deliverSuccess(new String(body.toByteArray(), charsetOf(conn.getContentType())));
                }
                else
                {
                    boolean append = code == 206 && resumeFrom > 0;
                    long done = append ? resumeFrom : 0;
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs())
                    {
                        throw new IOException("cannot create " + parent);
                    }
                    OutputStream out = new FileOutputStream(target, append);
                    try
                    {
                        copy(in, out, done, length < 0 ? -1 : done + length);
                    }
                    finally
                    {
                        out.close();
                    }
                    deliverSuccess(finalFile(conn));
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (final Exception e)
        {
            if (cancelled)
            {
                return;
            }
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (finished)
                    {
                        return;
                    }
                    finished = true;
                    if (callBack != null)
                    {
                        callBack.onFailure(error, error.getMessage());
                    }
                }
            });
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
            connection = null;
        }
    }

    /** Copies the body, posting onLoading at most every PROGRESS_INTERVAL_MS and once at the end. */
    private void copy(InputStream in, OutputStream out, long current, final long total) throws IOException
    {
        byte[] buffer = new byte[8192];
        long lastPost = 0;
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            if (cancelled)
            {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (now - lastPost >= PROGRESS_INTERVAL_MS)
            {
                lastPost = now;
                postLoading(total, current);
            }
        }
        postLoading(total < 0 ? current : total, current);
    }

    private void postLoading(final long total, final long current)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!finished && !cancelled && callBack != null)
                {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    /** The downloaded file, renamed to the server's Content-Disposition name when autoRename. */
    private File finalFile(HttpURLConnection conn)
    {
        if (!autoRename)
        {
            return target;
        }
        String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
        if (name == null || name.equals(target.getName()))
        {
            return target;
        }
        File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
        return target.renameTo(renamed) ? renamed : target;
    }

    private static String fileNameOf(String disposition)
    {
        if (disposition == null)
        {
            return null;
        }
        int i = disposition.toLowerCase().indexOf("filename=");
        if (i < 0)
        {
            return null;
        }
        String name = disposition.substring(i + "filename=".length()).trim();
        int end = name.indexOf(';');
        if (end >= 0)
        {
            name = name.substring(0, end).trim();
        }
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
        {
            name = name.substring(1, name.length() - 1);
        }
        // Only a plain name: no path parts from the server.
        name = new File(name).getName();
        return name.length() == 0 ? null : name;
    }

    private static Charset charsetOf(String contentType)
    {
        if (contentType != null)
        {
            for (String part : contentType.split(";"))
            {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset="))
                {
                    try
                    {
                        return Charset.forName(part.substring("charset=".length()).replace("\"", "").trim());
                    }
                    catch (RuntimeException e)
                    {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    @SuppressWarnings("unchecked")
    private void deliverSuccess(final Object result)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (finished)
                {
                    return;
                }
                if (cancelled)
                {
                    finishCancelled();
                    return;
                }
                finished = true;
                if (callBack != null)
                {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            }
        });
    }

    private void finishCancelled()
    {
        if (finished)
        {
            return;
        }
        finished = true;
        if (callBack != null)
        {
            callBack.onCancelled();
        }
    }
}
