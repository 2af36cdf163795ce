/*
 * Declares a download of a URL into a file under a key, reporting to a listener that takes a
 * String, an Integer and a Float. DEFAULT holds the single instance of the nested class.
 */
package app.material.download;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public interface Downloader {
    void download(String url, File saveTo, String key, Function3<? super  String, ? super Integer, ? super Float , Unit>  listener);
    final public static DownloaderSingleton DEFAULT = DownloaderSingleton.INSTANCE;

    final public static class DownloaderSingleton{
        final static DownloaderSingleton  INSTANCE = new DownloaderSingleton();
        private DownloaderSingleton(){}
    }
}
