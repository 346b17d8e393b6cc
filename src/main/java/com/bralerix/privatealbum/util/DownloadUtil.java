/*
 * Downloads a URL to a file called name inside dir, on a new thread for each call. It creates the
 * folder first and streams the body in 8 KB chunks. Progress, success and failure are all reported
 * through OnDownloadListener from that background thread, so a listener must post to the main
 * thread before touching views.
 */
package com.bralerix.privatealbum.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在子线程下载到 dir/name，回调也在该子线程
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(final String url, final String dir, final String name, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Content length is -1 when the server does not report it; no progress is sent
                    // then.
                    long total = conn.getContentLengthLong();
                    File folder = new File(dir);
                    folder.mkdirs();
                    File file = new File(folder, name);
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Multiplying before dividing keeps precision, e.g. 4096 of 16384
                                // bytes gives 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    conn.disconnect();
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any error, including a malformed URL or a failed write, goes to
                    // onDownloadFailed; a partly written file is left in place.
                    listener.onDownloadFailed(e);
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度(百分比)
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
