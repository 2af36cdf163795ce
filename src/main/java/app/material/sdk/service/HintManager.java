package app.material.sdk.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.material.download.Downloader;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The material downloader: fetches a url into the given folder as a file named by its key, on the
 * calling thread. The listener gets (path, 1, progress) while bytes arrive, then (path, 2, 1) once
 * the file is complete, or ("", 4, 0) on any failure.
 */
public class HintManager implements Downloader {

    @Override
    public void download(String url, File saveTo, String key, Function3<? super String, ? super Integer, ? super Float, Unit> listener) {
        File target = new File(saveTo, key);
        HttpURLConnection connection = null;
        try {
            saveTo.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        listener.invoke(target.getAbsolutePath(), 1, (float) done / total);
                    }
                }
            }
            listener.invoke(target.getAbsolutePath(), 2, 1F);
        } catch (Exception e) {
            target.delete();
            listener.invoke("", 4, 0F);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
