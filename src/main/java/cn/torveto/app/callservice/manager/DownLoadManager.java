/*
 * Downloads a file over HTTP into download/update.apk under FileUtils.getDir and returns that
 * file. It updates the progress dialog as bytes arrive. The network reads block, so call it off
 * the main thread.
 */
package cn.torveto.app.callservice.manager;

import android.app.ProgressDialog;

import cn.torveto.app.callservice.utils.FileUtils;
import cn.torveto.app.callservice.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包, 在进度对话框中显示进度
 */
public class DownLoadManager {

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // Read before the body, so the bar's maximum is the size in bytes the server declares.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        // A fixed name, so each download overwrites the previous file.
        File file = new File(FileUtils.getDir("download"), "update.apk");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Progress is the running byte count; for example, after three full 1024-byte reads it
            // is 3072.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // Both streams close on success and on failure, while errors still reach the caller.
            IOUtils.close(fos);
            IOUtils.close(is);
        }
        return file;
    }
}
