/*
 * Downloads a URL into a folder with OkHttp, naming the file after the text past the URL's last
 * slash, and reports failure, progress percent or the saved path to a listener. download prepares
 * the folder and, if the file already exists, first compares the server's length with the local
 * length to choose between reporting success, resuming with a Range request and downloading
 * afresh. The network callbacks run on OkHttp threads and only post Messages. The handler turns
 * their what codes into listener calls on the looper of the thread that first called getInstance.
 * The single instance keeps one listener, so each download call replaces it for every download
 * still running.
 */
package com.cmcc.childweightmanagement.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader2 {
    private static FileDownloader2 instance;
    /**
     * Set by each download call and read by the handler when a message arrives, so it must be set
     * before any message for that call is posted.
     */
    DownloadListener listener;
    // what: 0 = failure, 1 = progress, 2 = success
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 carries an Integer percent and code 2 the file's absolute path; code 0 has no
            // payload, and other codes are ignored.
            switch (msg.what) {
                case 1:
                    listener.onProgress((int) msg.obj);
                    break;
                case 0:
                    listener.onFailure();
                    break;
                case 2:
                    listener.onSuccess((String) msg.obj);
            }
        }
    };
    private FileDownloader2() {

    }

    /**
     * Creates the instance on first use; its handler is built at that moment, binding it to the
     * calling thread's looper.
     */
    public static FileDownloader2 getInstance() {
        if (instance == null) {
            instance = new FileDownloader2();
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Takes everything after the last slash, so a/b/c.apk gives c.apk; with no slash lastIndexOf
     * gives -1, so the whole string is kept, and a query string stays in the name.
     */
    private String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Called on the handler's thread; onProgress gets a percent computed from bytes written and
     * the response length.
     */
    public interface DownloadListener {
        void onFailure();

        void onProgress(int persent);

        void onSuccess(String path);
    }

    /**
     * Fetches the whole file and overwrites it, since FileOutputStream truncates an existing file.
     */
    private void startDownload(String url, final File file) {
        Logger.debug("downloadNew");
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message m = Message.obtain();
                m.what = 0;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = 0;
                try {
                    is = response.body().byteStream();
                    // An error status brings an error page, not the file.
                    if (response.code() != 200) {
                        Message m = Message.obtain();
                        m.what = 0;
                        handler.sendMessage(m);
                        return;
                    }
                    long fileSize = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        Message m = Message.obtain();
                        m.what = 1;
                        // Multiplying by 1.0f makes the division floating point; with long
                        // division every step before the last would give 0. For example 512 of
                        // 2048 bytes gives 0.25 * 100 = 25.
                        m.obj = (int) (1.0f * total / fileSize * 100);

                        handler.sendMessage(m);
                    }
                    fos.flush();
                    // Success is posted only once the read loop reaches end of stream without an
                    // exception.
                    Message m = Message.obtain();
                    m.what = 2;
                    m.obj = file.getAbsolutePath();
                    handler.sendMessage(m);
                } catch (Exception e) {
                    Message m = Message.obtain();
                    m.what = 0;
                    handler.sendMessage(m);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * local is the byte count already on disk; the request asks the server for bytes from that
     * offset on.
     */
    private void resumeDownload(String url, final File file, final long local) {
        Logger.debug("downloadContinue");
        Request request = new Request.Builder().addHeader("RANGE", "bytes=" + local + "-").url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message m = Message.obtain();
                m.what = 0;
                handler.sendMessage(m);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                RandomAccessFile savedFile = null;
                long total = local;
                try {
                    is = response.body().byteStream();
                    // 200 means the range was ignored and 206 means a partial answer; any other
                    // status reports failure.
                    if (response.code() != 200 && response.code() != 206) {
                        Message m = Message.obtain();
                        m.what = 0;
                        handler.sendMessage(m);
                        return;
                    }
                    long fileSize = response.body().contentLength();
                    // A server that ignores the range answers 200 with the whole file, which is
                    // then written from the start.
                    long start = response.code() == 206 ? local : 0;
                    total = start;
                    // RandomAccessFile in rw mode keeps the existing bytes, unlike
                    // FileOutputStream, so the tail can be written after them.
                    savedFile = new RandomAccessFile(file, "rw");
                    savedFile.seek(start);
                    while ((len = is.read(buf)) != -1) {
                        savedFile.write(buf, 0, len);
                        total += len;
                        Message m = Message.obtain();
                        m.what = 1;
                        // A range response's length counts only the remaining bytes, so the whole
                        // size is start + fileSize. For example, start 3000, remaining 1000, 500
                        // read gives 3500/4000 → 87.
                        m.obj = (int) (1.0f * total / (start + fileSize) * 100);
                        handler.sendMessage(m);
                    }
                    // As in startDownload, success is posted only after the stream reaches its
                    // end.
                    Message m = Message.obtain();
                    m.what = 2;
                    m.obj = file.getAbsolutePath();
                    handler.sendMessage(m);
                } catch (Exception e) {
                    Message m = Message.obtain();
                    m.what = 0;
                    handler.sendMessage(m);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (savedFile != null) {
                            savedFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Sends a plain GET and hands the asynchronous result to the given callback.
     */
    private void enqueueRequest(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * mkdirs returns false when the directory already exists as well as when it cannot be made;
     * then createNewFile is tried, and an IOException from it makes download report failure.
     */
    private String ensureDirectory(String path) throws IOException {
        File dir = new File(path);
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns at once; every outcome, including failure to prepare the folder, reaches the
     * listener later through the handler.
     */
    public void download(final String url, String path, DownloadListener l) {
        Logger.debug("download");
        listener = l;
        final String fileDir;
        try {
            fileDir = ensureDirectory(path);

        } catch (IOException e) {
            Message m = Message.obtain();
            m.what = 0;
            handler.sendMessage(m);
            return;
        }
        final File file = new File(fileDir, fileNameFromUrl(url));
        // An existing file triggers a plain GET first, to learn the full size before choosing
        // between done, resume and a fresh download.
        if (file.exists()) {
            final long local = file.length();
            enqueueRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message m = Message.obtain();
                    m.what = 0;
                    handler.sendMessage(m);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only the status and length are needed, not the body.
                    response.close();
                    // Any status other than 200 reports failure without touching the local file.
                    if (response.code() != 200) {
                        Message m = Message.obtain();
                        m.what = 0;
                        handler.sendMessage(m);
                        return;
                    }
                    long length = response.body().contentLength();//文件大小
                    Logger.debug("contentLength" + length);
                    // A length of 0 reports failure. An unknown length of -1 matches none of the
                    // first three tests and falls to a fresh download.
                    if (length == 0) {
                        Message m = Message.obtain();
                        m.what = 0;
                        handler.sendMessage(m);
                    } else if (length == local) {//完整的文件
                        Message m = Message.obtain();
                        m.what = 2;
                        m.obj = file.getAbsolutePath();
                        handler.sendMessage(m);

                    } else if (local < length) {
                        resumeDownload(url, file, local);
                    } else {
                        // The local file no longer matches the one on the server.
                        startDownload(url, file);
                    }
                }
            });
        } else {
            startDownload(url, file);
        }

    }
}
