/*
 * Runs one local HTTP server that media players, network renderers and local pages call for audio,
 * video and image data. The constructor sets up a size-limited cache over the video cache folder,
 * binds the first free port from listenPorts, saves that port in preferences and starts
 * ProxyAcceptThread. That thread hands each accepted socket to a new ProxyRequestHandler run
 * through LoadingTask. A handler reads the request head and parses its query and Range header.
 * Registered interceptors get the request first; otherwise the query picks one branch: forward a
 * remote url, stream a local song, stream a signed local resource, answer a liveness or token
 * check, or serve video from cached byte ranges plus downloads that are written back into the
 * cache file. Handlers share activeRequests, where a preload registers itself so that a later
 * playback request for the same video can stop it.
 */
package com.netease.cloudmusic.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.CacheTag;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.FileCacheMeta;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitPolicy;
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitedFileCache;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.CdnHijackException;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore;
import com.netease.cloudmusic.network.request.RangeDownloadRequest;
import com.netease.cloudmusic.network.request.ResumableDownloadRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.musicfile.MusicFileReader;
import com.netease.cloudmusic.video.manager.VideoCacheManager;
import com.netease.cloudmusic.module.player.meta.FilePart;
import com.netease.cloudmusic.video.playerproxy.IMusicProxyInterceptor;
import com.netease.cloudmusic.video.playerproxy.IProxyRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

public class MusicProxyServer{
    /**
     * Created lazily by getInstance under the class lock, so only one server ever binds a port.
     */
    private static MusicProxyServer instance;
    /**
     * Tracks the files in the video cache folder; refreshVideoCache and the video branch's finally
     * block record each written data and index file here.
     */
    private SizeLimitedFileCache cache;

    /**
     * Set by the first successful bind in the constructor; it stays null, and no accept thread
     * starts, when every port fails.
     */
    private ServerSocket serverSocket;

    /**
     * Tried in this order; the final 0 asks the system for any free port, so binding can still
     * succeed when every fixed port is taken.
     */
    public static final int[] listenPorts = new int[]{61323, 50123, 49387, 39783, 25023, 16384, 9489, 8732, 6467, 5390, 4678, 3557, 2878, 0};

    private ProxyAcceptThread proxyThread = null;
    /**
     * Sent in the Server header of every reply this class builds itself.
     */
    private static String serverName = "NeteaseMusicServer";
    /**
     * Last ratio returned by the size policy, kept only so that a change is logged once rather
     * than on every call.
     */
    private float cacheLimitRatio = 0;

    /**
     * Consulted in insertion order under the lock on this server; null means no interceptor is
     * registered and every request goes to the built-in branches.
     */
    private LinkedHashSet<IMusicProxyInterceptor> interceptors;

    /**
     * Maps id + type + quality to the handler currently preloading that video, so a playback
     * request for the same video can set its stopped flag.
     */
    private ConcurrentHashMap<String, ProxyRequestHandler> activeRequests;

    private MusicProxyServer() {
        // 500 MiB base limit; the size policy is passed only when the video cache config is
        // enabled, and the logging callback only in debuggable builds.
        cache = new SizeLimitedFileCache(new File(AppPaths.VIDEO_CACHE_DIR), new CacheTag() {
        }, 500 * 1024 * 1024//500M
                , VideoCacheConfig.getConfig().openVideoCache() ? new SizeLimitPolicy() {
            @Override
            public float getRatio() {
                // A total below 2048 yields a fixed ratio of 0.5 and skips the free-space check
                // entirely.
                Long fileSize = VideoCacheConfig.getExternalTotalBytes();
                if (fileSize < 2048) {
                    IotLogger.recordDebug("MusicProxy", "current total size:" + fileSize / 1024f);
                    return 0.5f;
                }

                // The ratio steps up with free space: for example 30 * 1024 free passes the 25 *
                // 1024 test and gives 10, while 3000 free passes no test and keeps 1.
                float limitRadio = 1f;
                Long availableSize = VideoCacheConfig.getAvailableExternalStorageSize();
                if (availableSize > 50 * 1024) {
                    limitRadio = 20;
                } else if (availableSize > 25 * 1024) {
                    limitRadio = 10;
                } else if (availableSize > 10 * 1024) {
                    limitRadio = 5;
                } else if (availableSize > 5 * 1024) {
                    limitRadio = 2;
                }

                // Storing the new value only on change keeps the log to one line per change of
                // tier.
                if (cacheLimitRatio != limitRadio) {
                    IotLogger.recordDebug("MusicProxy", "current limitRadio:" + limitRadio + " ,size:" + availableSize / 1024f);
                    cacheLimitRatio = limitRadio;
                }

                return limitRadio;
            }

            @Override
            public void onBeforeTrim(@NonNull List<FileCacheMeta> list) {

            }
        } : null, DebugUtils.isDebuggable() ? new SizeLimitedFileCache.Callback2() {
            @Override
            public void onFileUpdated(String s, boolean b) {
                IotLogger.recordDebug("MusicProxy", "onFileAdded " + s);
            }

            @Override
            public void onFilesDeleted(@NonNull List<FileCacheMeta> fileCacheMetas) {
                IotLogger.recordDebug("MusicProxy", "onFileDeletedInBatch,size= " + fileCacheMetas.size());
            }

            @Override
            public void onFilesScanned(@NonNull List<String> list, boolean b) {
                IotLogger.recordDebug("MusicProxy", "onFileAddedInBatch，size= " + (list == null ? 0 : list.size()));
            }

            @Override
            public boolean isInUse(String s) {
                return false;
            }

            @Override
            public void onScanFinished() {

            }
        } : null, false);
        activeRequests = new ConcurrentHashMap<>();

        // The first port whose socket binds with a positive local port wins; a failed bind on one
        // port falls through to the next.
        for (int localPort : listenPorts)
            try {
                serverSocket = new ServerSocket(localPort);
                // Reading the bound port back gives the real number when 0 was passed and the
                // system chose the port.
                localPort = serverSocket.getLocalPort();
                if (localPort > 0) {
                    IotLogger.recordDebug("MusicProxy", "listen on localPort:" + localPort);
                    // Only the port that actually bound is saved, and the accept thread starts
                    // only after that.
                    PreferenceUtils.setServerLocalPort(localPort);
                    proxyThread = new ProxyAcceptThread();
                    proxyThread.start();
                    break;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
    }

    /**
     * Synchronized on the class, so two callers racing at startup cannot both construct a server
     * and bind two ports.
     */
    public synchronized static MusicProxyServer getInstance(){
        if (instance == null) {
            instance = new MusicProxyServer();
        }
        return instance;
    }

    /**
     * Returns the first interceptor whose intercept gives a non-null request, paired with that
     * request; null when there are no interceptors or none claims the raw request text.
     */
    private Pair<IMusicProxyInterceptor, IProxyRequest> interceptRequest(String requestStr){
        synchronized (this){
            if(interceptors == null)
                return null;
            for (IMusicProxyInterceptor interceptor : interceptors){
                IProxyRequest proxyRequest = interceptor.intercept(requestStr);
                if(proxyRequest != null){
                    return new Pair<>(interceptor, proxyRequest);
                }

            }
        }
        return null;
    }

    /**
     * Registers the video's data file and index file with the cache, each passed together with its
     * partner, in the same way the video branch does after serving.
     */
    public void refreshVideoCache(String vid, int quality, String type) {
        String videoFilePath = VideoCacheManager.getVideoCacheFileData(vid, quality, type);
        String indexFilePath = VideoCacheManager.getVideoCacheFileIndex(vid, quality, type);
        File videoFile = new File(videoFilePath);
        File indexFile = new File(indexFilePath);
        cache.recordWrite(videoFile, indexFile);
        cache.recordWrite(indexFile, videoFile);
    }

    public void clearCache() {
        cache.clear();
    }

    /** Whether the file lies inside one of the folders, once "..", "." and links are resolved. */
    private static boolean isInside(String path, String... folders) throws IOException {
        String canonical = new File(path).getCanonicalPath();
        for (String folder : folders) {
            // Adding the separator keeps a sibling folder with a longer name from matching by
            // prefix, and means the folder path itself never counts as inside; null folders are
            // skipped.
            if (folder != null && canonical.startsWith(new File(folder).getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a SocketException thrown while writing to the player, so fetchFromServer can tell a
     * player that went away (give up) apart from a server read error (retry).
     */
    class ProxyException extends Exception {
        public ProxyException(Throwable e) {
            super(e);
        }
    }

    /**
     * Serves one accepted socket from start to finish on a LoadingTask thread; its fields hold
     * that request's parsed range and progress, and run's finally block always calls clean.
     */
    private class ProxyRequestHandler implements Runnable{
        /**
         * One 8 KiB buffer is reused for reading the request head, downloaded chunks and file
         * chunks, which works because each handler runs on a single thread.
         */
        private byte[] buffer = new byte[8192];
        /**
         * Volatile because another handler sets it through activeRequests; every copy loop checks
         * it between chunks and returns when it is set.
         */
        private volatile boolean stopped = false;
        private boolean isRangeRequest = false;
        /**
         * The response header is written lazily just before the first body byte, by whichever of
         * fetchFromServer or readFromFile produces that byte first.
         */
        private boolean headerSent;
        /**
         * -1 means open-ended; the file branches treat it as an inclusive end, while the video
         * branch rewrites it to an exclusive end before sendHeader reads it.
         */
        private long rangeEnd = -1;
        private long rangeStart;
        /**
         * Starts from the cache index in the video branch and is overwritten by the total in each
         * download's Content-Range.
         */
        private long totalLength;
        private Socket socket = null;
        private InputStream inputStream = null;

        public ProxyRequestHandler(Socket socket) {
            this.socket = socket;
        }

        /**
         * Marks the handler stopped, then closes and nulls the stream and the socket, so any later
         * write on this handler fails instead of reaching the player.
         */
        private void clean() {
            IotLogger.debug("MusicProxy", "clean#" + this);
            stopped = true;
            IotLogger.debug("MusicProxy", "getDataFromServer ifStop clean");
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Downloads the half-open range [start, end), with end -1 meaning to the end of the file,
         * streams it to the player unless preloading, and writes each chunk into the cache file at
         * its offset. Progress is recorded in tempFilePart, taken from filePart.clone(). Returns
         * true once the server stream ends; false when the network policy blocks playback, the
         * reply is not 206, the player socket fails, the handler is stopped, or retries run out.
         */
        private boolean fetchFromServer(String url, FilePart filePart, long start, long end, RandomAccessFile raf, String id, int quality, String type, boolean preLoad)
                {
            FilePart tempFilePart = filePart.clone();
            // Turns the exclusive end into the inclusive HTTP form: start 1000 and end 5000 become
            // "bytes=1000-4999".
            if (end != -1)
                end -= 1;
            IotLogger.debug("MusicProxy", "getDataFromServer:" + start + "," + end);

            // At most four attempts, each with the timeout for its attempt index from
            // PriorityDomainManager.TIMEOUT_SETTING; only the first attempt leaves P2P enabled.
            for (int time = 0; time < 4; time++) {
                // For any type other than "bizinga", the wifi-only preference (default true) and
                // network availability are checked again before each attempt.
                if (!"bizinga".equals(type)) {
                    if (!DeviceInfoUtils.isWifiNetwork() && PreferenceHelper.getDefaultPreferences().getBoolean("playPlayListOnlyInWiFI", true)) {
                        //在线播放仅在wifi条件下，并且不是wifi
                        return false;
                    }

                    if (!NeteaseMusicUtils.isNetworkAvailable()) {
                        return false;
                    }
                }
                // Built inside the loop from the current start, so a retry resumes after the bytes
                // an earlier attempt already delivered and cached.
                String range = String.format(Locale.US, "bytes=%d-%s", start, end == -1 ? "" : end);
                int timeout = PriorityDomainManager.TIMEOUT_SETTING[time];
                boolean skipP2P = time > 0;
                ResumableDownloadRequest request = RequestFactory.createDownloadRequest(url, range).setSkipP2P(skipP2P);
                // stays true while every received chunk was also written to the cache file
                boolean saveToCacheSucc = true;
                InputStream is;
                try {
                    IotLogger.debug("MusicProxy", "getDataFromServer, start request server:" + Thread.currentThread().getName()
                            + "," + url + "," + start + "," + end + "," + id + "," + quality + ", skipP2P=" + request.isSkipP2P());
                    ResponseWrapper response = request.setUrlProvider(() -> null)
                            .readTimeout(timeout)
                            .connectTimeout(timeout)
                            .execute();
                    is = response.body().byteStream();
                    inputStream = is;
                    int statusCode = response.code();
                    // Any status other than 206 ends the fetch at once without a retry, because
                    // only a partial reply matches the range that was asked for.
                    if(statusCode != 206){
                        return false;
                    }
                    String xRange = response.contentRange();
                    // Takes the total after the last slash, so "bytes 0-99/12345" gives 12345.
                    totalLength = Long.parseLong(xRange.substring(xRange.lastIndexOf("/") + 1));

                    // With no cache file or a failed seek, data still goes to the player, but
                    // nothing is cached and saveToCacheSucc turns false.
                    boolean seekSuc = false;
                    if (raf != null){
                        try {
                            raf.seek(start);
                            seekSuc = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        if (stopped) {
                            return false;
                        }
                        if (!preLoad) {
                            if (!headerSent) {
                                sendHeader(preLoad);
                                headerSent = true;
                            }
                            try {
                                // Only a SocketException becomes ProxyException; any other
                                // IOException from this write falls to the retry branch below.
                                socket.getOutputStream().write(buffer, 0, bytesRead);
                            } catch (SocketException e) {
                                throw new ProxyException(e);
                            }
                        }
                        // Each chunk adds the span it covered: start 1000 with 8192 bytes read
                        // adds [1000, 9192) and moves start to 9192.
                        long partStart = start;
                        start += bytesRead;
                        tempFilePart.addPart(partStart,start);
                        if(seekSuc){
                            try {
                                // The chunk is encoded before it is stored, and the part map is
                                // saved after every chunk, so a cut download keeps what already
                                // arrived.
                                raf.write(NeteaseMusicUtils.encodeForCache(buffer, bytesRead), 0, bytesRead);
                                VideoCacheManager.saveFilePart(id, quality, type, tempFilePart, true, totalLength);
                            } catch (IOException e) {
                                e.printStackTrace();
                                saveToCacheSucc = false;
                            }
                        } else {
                            saveToCacheSucc = false;
                        }
                    }
                    IotLogger.debug("MusicProxy", "getDataFromServer read end");
                    // A complete read leaves the retry loop; the method then returns true.
                    break;
                } catch (ProxyException e) {
                   e.printStackTrace();
                   IotLogger.debug("MusicProxy", "getDataFromServer PlayerWriteExpcetion:" + Thread.currentThread().getName());
                   return false;
                }catch (CdnHijackException e) {
                    e.printStackTrace();
                    return false;
                }catch (IOException ignore) {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    IotLogger.debug("MusicProxy", "getDataFromServer ServierIOExcepetion:" + Thread.currentThread().getName() + ", skipP2P=" + request.isSkipP2P());

                    if (time == 3 || request.shouldStopRetry(ignore)) {
                        IotLogger.debug("MusicProxy", "retry reach max times," + ignore.toString());
                        ignore.printStackTrace();
                        return false;
                    }

                } catch (NetworkException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs on every exit from the try, including early returns; it saves the part
                    // map with the final flag only when every chunk of this attempt was cached.
                    if (saveToCacheSucc) {
                        IotLogger.debug("MusicProxy", "getDataFromServer saveToCacheSuc finally");
                        VideoCacheManager.saveFilePart(id, quality, type, tempFilePart, false, totalLength);
                    }
                }
            }
            IotLogger.debug("MusicProxy", "getDataFromServer return true");
            return true;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("ProxyThread#" + this);
            IotLogger.debug("MusicProxy", "proxyThread:" + Thread.currentThread().getName());
            try {
                StringBuffer requestBuffer = new StringBuffer();
                String request;
                // Reads until the head's blank line "\r\n\r\n" arrives; a first chunk that does
                // not start with GET, HEAD or OPTIONS ends the request, and clean then closes the
                // socket.
                for (boolean isFirstData = true;;) {
                    int bytesRead = socket.getInputStream().read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }

                    // Bytes are decoded with the platform default charset, one read at a time.
                    request = new String(buffer, 0, bytesRead);
                    IotLogger.debug("MusicProxy", "read from mediaplayer:" + request);
                    if (isFirstData) {
                        if ((!request.toUpperCase().startsWith("GET ")) && (!request.toUpperCase().startsWith("HEAD ")) && (!request.toUpperCase().startsWith("OPTIONS ")))
                            return;
                        isFirstData = false;
                    }
                    requestBuffer.append(request);
                    if (requestBuffer.toString().contains("\r\n\r\n")){
                        break;
                    }

                    if(stopped){
                        return;
                    }
                }

                String strRequest = requestBuffer.toString();
                if(StringUtils.isBlank(strRequest)){
                    return;
                }

                // The second space-separated token of "GET /video?id=1 HTTP/1.1" is the path;
                // without a '?', indexOf returns -1 and fullQueryKey is the whole path.
                String path = strRequest.split(" ")[1];
                String fullQueryKey = path.substring(path.indexOf("?") + 1);
                String[] queryArray = fullQueryKey.split("&");

                // Skips "Range" plus the colon and trims: "Range: bytes=200-" gives start 200 and
                // end -1, since split drops the trailing empty field; "bytes=0-99" gives 0 and 99.
                int rangePos = strRequest.indexOf("Range");
                isRangeRequest = (rangePos != -1);
                if (isRangeRequest) {
                    String rangeStr = strRequest.substring(rangePos + 5 + 1, strRequest.indexOf("\r\n", rangePos)).trim();
                    String[] ranges = rangeStr.split("=")[1].split("-");
                    rangeStart = Long.parseLong(ranges[0]);
                    rangeEnd = ranges.length == 1 ? -1 : Long.parseLong(ranges[1]);
                }

                // An interceptor takes over the socket, but clean in the finally block closes it
                // once onHandleRequest returns, so the interceptor must finish with it inside that
                // call.
                Pair<IMusicProxyInterceptor, IProxyRequest> pair = interceptRequest(strRequest);
                if (pair != null){
                    pair.first.onHandleRequest(socket, pair.second);
                    return;
                }

                String queryParams;
                // forwarding is the local player's, which calls on the loopback address; a DLNA renderer
                // on the network only asks for filepath
                if (fullQueryKey.contains("url=") && socket.getInetAddress().isLoopbackAddress()) {
                    IotLogger.debug("MusicProxy", "begin request listeningTest");
                    queryParams = null;

                    for (String param : queryArray) {
                        if (param.startsWith("url=")) {
                            queryParams = param.split("=")[1];
                            break;
                        }
                    }


                    // Rebuilds the player's range for the upstream request; with no Range header
                    // the request is sent without one.
                    String range = null;
                    if (isRangeRequest) {
                        if (rangeEnd == -1)
                            range = String.format(Locale.US, "bytes=%d-", rangeStart);
                        else
                            range = String.format(Locale.US, "bytes=%d-%d", rangeStart, rangeEnd);
                    }
                    ResponseWrapper response = new RangeDownloadRequest(URLDecoder.decode(queryParams), range)
                            .addHeader("User-Agent", "stagefright/1.2(proxy)forwebview")
                            .addHeader("Connection", "close")
                            .execute();
                    int resCode = response.code();
                    inputStream = response.body().byteStream();
                    String contentType = response.contentType();
                    // Only a 200 or 206 reply with a media or generic binary type is relayed;
                    // otherwise nothing is written and the socket is simply closed.
                    if ((resCode == 200 || resCode == 206) &&
                            (contentType != null && (contentType.startsWith("audio/") || contentType.startsWith("video/") ||
                                    contentType.equalsIgnoreCase("application/octet-stream") ||
                                    contentType.equalsIgnoreCase("application/ogg")))) {
                        // The upstream status line and every header value are copied unchanged, so
                        // the player sees the real length and range; then the body is piped until
                        // the end of the stream or a stop.
                        socket.getOutputStream().write((response.statusLine() + "\r\n").getBytes());
                        for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                            List<String> value = entry.getValue();
                            for (int i = 0; i < value.size(); i++) {
                                String s = value.get(i);
                                socket.getOutputStream().write((entry.getKey() + ": " + s + "\r\n").getBytes());
                            }
                        }
                        socket.getOutputStream().write("\r\n".getBytes());

                        while (true) {
                            int len = inputStream.read(buffer);
                            if (len == -1) {
                                return;
                            }
                            if (stopped) {
                                return;
                            }
                            socket.getOutputStream().write(buffer, 0, len);
                        }
                    }
                    return;
                }

                if (fullQueryKey.contains("filepath=")) {//dlna,播本地音乐
                    IotLogger.debug("MusicProxy", "begin request dlna");
                    queryParams = null;
                    // The decode= flag is passed to MusicFileReader; when absent it stays false.
                    boolean decodeRealFile = false;
                    for (String s : queryArray) {
                        if (s.startsWith("filepath=")) {
                            queryParams = s.split("=")[1];
                        } else if (s.startsWith("decode=")) {
                            decodeRealFile = Boolean.valueOf(s.split("=")[1]);
                        }
                    }

                    // A request with no filepath= value gets no reply.
                    if (queryParams == null) {
                        return;
                    }
                    String filePath = URLDecoder.decode(queryParams);
                    // only a song a player hands over is served: a download or a play cache file
                    if (!isInside(filePath, AppPaths.musicDir, AppPaths.djDir, AppPaths.musicCacheDir, AppPaths.music1CacheDir)) {
                        return;
                    }
                    MusicFileReader reader = null;
                    try {
                        reader = new MusicFileReader(filePath, decodeRealFile);
                        long contentLength = reader.length();

                        // For a 10000-byte file, "bytes=2000-" gives length 8000, and "bytes=0-99"
                        // gives length 100.
                        if (isRangeRequest) {
                            contentLength = rangeEnd == -1 ? reader.length() - rangeStart : rangeEnd - rangeStart + 1;
                        }

                        // An open end becomes the inclusive last index, so the earlier example
                        // reports "bytes 2000-9999/10000".
                        if (rangeEnd == -1) {
                            rangeEnd = reader.length() - 1;
                        }

                        socket.getOutputStream().write(("HTTP/1.1 " + (isRangeRequest ? 206 : 200) + " OK" + "\r\n").getBytes());
                        socket.getOutputStream().write(("Content-Length: " + contentLength + "\r\n").getBytes());
                        socket.getOutputStream().write("Content-Type: audio/mpeg\r\n".getBytes());
                        socket.getOutputStream().write("Accept-Ranges: bytes\r\n".getBytes());
                        socket.getOutputStream().write(("Server: " + serverName + "\r\n").getBytes());
                        if (isRangeRequest) {
                            socket.getOutputStream().write(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n", rangeStart, rangeEnd, reader.length()).getBytes());
                            reader.seek(rangeStart);
                        }

                        socket.getOutputStream().write("\r\n".getBytes()); //响应头结束用空白行
                        // remaining limits the bytes sent to the declared Content-Length, cutting
                        // the last buffer when the range ends mid-chunk.
                        long remaining = contentLength;
                        while (true) {
                            if (remaining <= 0) {
                                return;
                            }
                            int bytesRead = reader.read(buffer);
                            if (bytesRead == -1) {
                                return;
                            }
                            if (stopped) {
                                return;
                            }
                            int toWrite = (int) Math.min(bytesRead, remaining);
                            socket.getOutputStream().write(buffer, 0, toWrite);
                            remaining -= toWrite;
                        }
                    } finally {
                        IoUtils.closeQuietly(reader);
                    }
                }

                if (fullQueryKey.contains("common_res_path=")) {
                    IotLogger.debug("MusicProxy", "begin request common res");

                    String urlPath = null;
                    // Unknown or missing types fall back to image/jpeg in the switch below.
                    String resType = "image";
                    String sign = null;

                    for (String s : queryArray) {
                        if (s.startsWith("common_res_path=")) {
                            urlPath = s.split("=")[1];
                        } else if (s.startsWith("type=")) {
                            resType = s.split("=")[1];
                        } else if (s.startsWith("sign=")) {
                            sign = s.split("=")[1];
                        }
                    }

                    IotLogger.recordDebug("MusicProxy", "resPath:" + urlPath + " | type:" + resType);

                    // A path and a sign are both required; without either the socket closes with
                    // no reply.
                    if (TextUtils.isEmpty(urlPath) || TextUtils.isEmpty(sign)) {
                        return;
                    }

                    String type;
                    // The sign is checked against the MUSIC_A cookie when one exists, and against
                    // MUSIC_U otherwise.
                    if (ErrorHandler.hasMusicACookie()) {
                        type = "MUSIC_A";
                    } else {
                        type = "MUSIC_U";
                    }

                    List<Cookie> all = CloudMusicCookieStore.getInstance().getAllCookies();
                    boolean signCheck = false;
                    // Every cookie with that name is compared against the sign, from last to
                    // first; any one match passes the check.
                    for (int index = all.size() - 1; index >= 0; index--) {
                        Cookie cookie = all.get(index);
                        if (cookie.name().equals(type)) {
                            String localSign = com.netease.cloudmusic.module.player.special.Md5Utils.md5HexBytes(cookie.value().getBytes());

                            if (localSign.equals(sign)) {
                                signCheck = true;
                            }
                        }
                    }


                    IotLogger.recordDebug("MusicProxy", "signCheck:" + signCheck);
                    if (!signCheck) {
                        return;
                    }

                    // This path is decoded as UTF-8, while the other branches use URLDecoder's
                    // one-argument form.
                    String resPath = URLDecoder.decode(urlPath, "UTF-8");
                    IotLogger.recordDebug("MusicProxy", "resPath:" + resPath);
                    File resFile = new File(resPath);
                    IotLogger.recordDebug("MusicProxy", "exists:" + resFile.exists());

                    if (!resFile.exists()) {
                        return;
                    }

                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(resPath, "r");
                        String contentType = "image/jpeg";

                        if ("image".equals(resType)) {
                            contentType = "image/jpeg";
                        } else if ("video".equals(resType)) {
                            contentType = "video/mp4";
                        } else if ("gif".equals(resType)) {
                            contentType = "image/gif";
                        }

                        long contentLength = raf.length();

                        if (isRangeRequest) {
                            // Same range arithmetic as the filepath branch: an open end runs to
                            // the last byte, and an inclusive end gives end minus start plus one
                            // bytes.
                            contentLength = rangeEnd == -1 ? raf.length() - rangeStart : rangeEnd - rangeStart + 1;
                        }

                        if (rangeEnd == -1) {
                            rangeEnd = raf.length() - 1;
                        }

                        socket.getOutputStream().write(("HTTP/1.1 " + (isRangeRequest ? 206 : 200) + " OK" + "\r\n").getBytes());
                        socket.getOutputStream().write(("Content-Length: " + contentLength + "\r\n").getBytes());
                        socket.getOutputStream().write(("Content-Type: " + contentType + "\r\n").getBytes());
                        // Lets pages from any origin read this reply, as in the token replies
                        // below.
                        socket.getOutputStream().write(("Access-Control-Allow-Origin: *\r\n").getBytes());
                        socket.getOutputStream().write("Accept-Ranges: bytes\r\n".getBytes());
                        socket.getOutputStream().write(("Server: " + serverName + "\r\n").getBytes());
                        if (isRangeRequest) {
                            socket.getOutputStream().write(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n", rangeStart, rangeEnd, raf.length()).getBytes());
                            raf.seek(rangeStart);
                        }
                        socket.getOutputStream().write("\r\n".getBytes());

                        long remaining = contentLength;
                        while (true) {
                            if (remaining <= 0) {
                                return;
                            }
                            int read = raf.read(buffer);
                            if (read == -1) {
                                return;
                            }
                            if (stopped) {
                                return;
                            }
                            int toWrite = (int) Math.min(read, remaining);
                            socket.getOutputStream().write(buffer, 0, toWrite);
                            remaining -= toWrite;
                        }
                    } finally {
                        IoUtils.closeQuietly(raf);
                    }
                }

                // When no query branch returned, the first path segment chooses a check reply or
                // the video branch.
                Uri uri = Uri.parse(path);
                String queryKey = uri.getPathSegments().get(0);
                if (queryKey.equalsIgnoreCase("something")) {
                    // The body is signToken applied to a fixed text; no parameters are needed.
                    byte[] encryptTestStr = NeteaseMusicUtils.signToken("i am alive").getBytes();
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\n".getBytes());
                    socket.getOutputStream().write(("Content-Length: " + encryptTestStr.length + "\r\n").getBytes());
                    socket.getOutputStream().write(("Access-Control-Allow-Origin: *\r\n").getBytes());
                    socket.getOutputStream().write(("Server: " + serverName + "\r\n\r\n").getBytes());
                    socket.getOutputStream().write(encryptTestStr);
                    return;
                } else if (queryKey.equalsIgnoreCase("something2")) {
                    String s = uri.getQueryParameter("s");
                    String t = uri.getQueryParameter("k");

                    // A missing or non-numeric k throws NumberFormatException, which the outer
                    // catch logs before clean closes the socket.
                    long time = Long.parseLong(t);
                    String tokenResult = NeteaseMusicUtils.signToken("<TOKEN_SALT>" + t);

                    // s must equal signToken of a fixed prefix followed by k, and k must be a
                    // millisecond time at most 60 s old; for example, now minus 61000 is rejected.
                    // The RuntimeException is not caught here, but the finally block still runs
                    // clean.
                    if(!tokenResult.equals(s) || System.currentTimeMillis() - time > 60 * 1000){
                        throw new RuntimeException("token not match");
                    }

                    tokenResult = NeteaseMusicUtils.signToken("i am alive");
                    byte[] bytes = String.format("{'code':200,'data':'%s'}", tokenResult).getBytes();
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\n".getBytes());
                    socket.getOutputStream().write(("Content-Length: " + bytes.length + "\r\n").getBytes());
                    socket.getOutputStream().write(("Content-Type: text/plain;charset=UTF-8\r\n").getBytes());
                    socket.getOutputStream().write(("Access-Control-Allow-Origin: *\r\n").getBytes());
                    socket.getOutputStream().write(("Server: " + serverName + "\r\n\r\n").getBytes());
                    socket.getOutputStream().write(bytes);
                    // The r parameter is only logged; it does not change the reply.
                    StatisticsUtils.logDevBi("urlwakup", "url", uri.getQueryParameter("r"));
                    return;
                } else if (queryKey.equalsIgnoreCase("video") && socket.getInetAddress().isLoopbackAddress()) {
                    String id = uri.getQueryParameter("id");
                    int quality = Integer.parseInt(uri.getQueryParameter("bitrate"));
                    String type = uri.getQueryParameter("type");
                    String url = uri.getQueryParameter("videoUrl");
                    long preLoadLength;
                    if (uri.getQueryParameter("preLoadlength") != null) {
                        preLoadLength = Long.parseLong(uri.getQueryParameter("preLoadlength"));
                    } else {
                        preLoadLength = 0;
                    }
                    // A positive preLoadlength makes this a preload: data is fetched into the
                    // cache only, and the player gets a one-byte reply at the end.
                    boolean preLoad = preLoadLength > 0;

                    Pair<FilePart, Long> filePartResult = VideoCacheManager.getFilePart(id, quality, type);
                    FilePart filePart = filePartResult.first;
                    totalLength = filePartResult.second;
                    RandomAccessFile raf = null;
                    String key = id + type + quality;
                    // A playback request stops a running preload of the same video at its next
                    // stopped check; a preload registers itself and removes its key in the finally
                    // block.
                    if (!preLoad) {
                        ProxyRequestHandler lastRequest = activeRequests.get(key);
                        if (lastRequest != null) {
                            lastRequest.stopped = true;
                        }
                    } else {
                        activeRequests.put(key, this);
                    }

                    // A preload covers [0, preLoadLength). Otherwise rangeEnd becomes exclusive:
                    // with a total of 10000, "0-99" gives 100, "0-20000" is capped at 10000, and
                    // "500-" gives 10000, or -1 when the total is unknown.
                    if (preLoadLength != 0) {
                        rangeStart = 0;
                        rangeEnd = preLoadLength;
                    } else {
                        rangeEnd = rangeEnd == -1 ? (totalLength > 0 ? totalLength : rangeEnd) : (rangeEnd >= totalLength ? totalLength : rangeEnd + 1);
                    }
                    try {
                        String filePath = VideoCacheManager.getVideoCacheFileData(id, quality, type);
                        try {
                            // If the cache file cannot be opened, raf stays null: downloads still
                            // reach the player but are not stored, and readFromFile returns false.
                            raf = new RandomAccessFile(filePath, "rw");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Walks the recorded parts in list order. With parts (0,4000) and
                        // (8000,12000) and a request for [2000,10000): the file gives 2000-4000,
                        // the server gives 4000-8000, the file gives 8000-10000, and then start
                        // 12000 reaches end, which ends the loop.
                        List<Pair<Long, Long>> partList = filePart.getParts();
                        // local copies, the header still reports the requested range
                        long start = rangeStart;
                        long end = rangeEnd;
                        IotLogger.debug("MusicProxy", "download part:" + start + "," + end);
                        boolean success;
                        if (partList.size() != 0) {
                            for (Iterator<Pair<Long, Long>> it = partList.iterator(); it.hasNext(); ) {
                                if (stopped) {
                                    return;
                                }
                                Pair<Long, Long> record = it.next();
                                long recordStart = record.first;
                                long recordEnd = record.second;
                                if (recordStart > start) {
                                    // A gap before a cached part is downloaded only up to that
                                    // part's start or the end of the request, whichever comes
                                    // first.
                                    long limit = end == -1 ? Long.MAX_VALUE : end;
                                    success = fetchFromServer(url, filePart, start, Math.min(recordStart, limit), raf, id, quality, type, preLoad);
                                    if(!success){
                                        return;
                                    }
                                    // A preload skips reading already-cached parts, because
                                    // nothing is sent to the player until the end.
                                    if (!preLoad) {
                                        success = readFromFile(recordStart, Math.min(recordEnd, limit), raf, preLoad);
                                        if(!success){
                                            return;
                                        }
                                    }
                                    start = recordEnd;
                                } else if (recordEnd > start) {
                                    if (!preLoad) {
                                        success = readFromFile(start, end == -1 ? recordEnd : Math.min(recordEnd, end), raf, preLoad);
                                        if(!success){
                                            return;
                                        }
                                    }
                                    // start moves to the part's end even past the request end; the
                                    // next check then stops the walk.
                                    start = recordEnd;
                                }
                                if (start >= end) {
                                    break;
                                }
                            }
                            // Any tail after the last cached part is downloaded; with nothing
                            // left, the result is success.
                            if (start < end) {
                                success = fetchFromServer(url, filePart, start, end, raf, id, quality, type, preLoad);
                            } else {
                                success = true;
                            }
                        } else {
                            IotLogger.debug("MusicProxy", "getDataFromServer no cache");
                            success = fetchFromServer(url, filePart, start, end, raf, id, quality, type, preLoad);
                        }

                        IotLogger.debug("MusicProxy", "getDataFromServer get result:" + success);
                        if (!success) {
                            return;
                        }

                        // A preload's only reply is a 206 header with Content-Length 1 followed by
                        // the single byte 1, and it is sent only after every gap was fetched.
                        if (preLoad){
                            sendHeader(true);
                            headerSent = true;
                            socket.getOutputStream().write(1);
                            IotLogger.debug("MusicProxy", "getDataFromServer return Response Header");
                        }
                    } catch (IOException ex) {
                        IotLogger.debug("MusicProxy", "getDataFromServer end Throwable");
                        ex.printStackTrace();
                    } finally {
                        IotLogger.debug("MusicProxy", "getDataFromServer end finally");
                        IoUtils.closeQuietly(raf);
                        if (cache != null) {
                            File videoFile = new File(VideoCacheManager.getVideoCacheFileData(id, quality, type));
                            File indexFile = new File(VideoCacheManager.getVideoCacheFileIndex(id, quality, type));
                            cache.recordWrite(videoFile, indexFile);
                            cache.recordWrite(indexFile, videoFile);
                        }

                        if(preLoad){
                            activeRequests.remove(key);
                        }
                    }
                }
            } catch (IOException | NetworkException | NumberFormatException ex) {
                ex.printStackTrace();
            } finally {
                clean();
            }
        }

        /**
         * Sends [start, end) from the cache file to the player, decoding each chunk with
         * decodeForPlayback. Returns false with no file, when stopped, or when the player socket
         * fails; returns true at end, including when the file ends early.
         */
        private boolean readFromFile(long start, long end, RandomAccessFile raf, boolean pre) throws IOException {
            if (raf == null) {
                return false;
            }

            IotLogger.debug("MusicProxy", "getDataFromFile:" + start + "," + end);
            raf.seek(start);
            while (raf.getFilePointer() < end) {
                if (stopped) {
                    return false;
                }
                int bytesRead = raf.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                // Trims the last chunk: for [0, 10000) with an 8192-byte buffer, the second read
                // leaves the pointer at 16384, so only 8192 - 6384 = 1808 bytes are written.
                int writeBytes = (int) (raf.getFilePointer() > end ? (bytesRead - (raf.getFilePointer() - end)) : bytesRead);
                try {
                    if (!headerSent) {
                        sendHeader(pre);
                        headerSent = true;
                    }
                    socket.getOutputStream().write(NeteaseMusicUtils.decodeForPlayback(buffer, writeBytes), 0, writeBytes);
                } catch (SocketException e) {
                    IotLogger.debug("MusicProxy", "getDataFromFile SocketException:" + Thread.currentThread().getName());
                    return false;
                }
            }
            return true;
        }

        /**
         * Builds one of three heads: a one-byte 206 for a preload, a 206 with Content-Range for a
         * range request, or a 200 carrying totalLength.
         */
        private void sendHeader(boolean pre) throws IOException {
            String headerStr;
            if(pre){
                headerStr = "HTTP/1.0 206 Partial Content\r\nContent-Length:1\r\n\r\n";
            }else if(isRangeRequest){
                // rangeEnd is exclusive here, or -1 meaning totalLength: start 0, end 100 and
                // total 10000 give "bytes 0-99/10000" with length 100.
                long rEnd = (rangeEnd == -1 ? totalLength : rangeEnd) - 1;
                headerStr = String.format(Locale.US, "HTTP/1.0 206 Partial Content\r\n" + "Content-Type: video/mp4\r\n" + "Connection: keep-alive\r\n" + "Content-Range: bytes %d-%d/%d\r\n" + "Content-Length: %d\r\n\r\n", rangeStart, rEnd, totalLength, rEnd - rangeStart + 1);
            }else{
                headerStr = String.format(Locale.US, "HTTP/1.0 200 OK\r\n" + "Content-Type: video/mp4\r\n" + "Connection: keep-alive\r\n" + "Content-Length: %d\r\n\r\n", totalLength);
            }
            byte[] header = headerStr.getBytes();
            socket.getOutputStream().write(header);
        }
    }

    /**
     * Accepts connections until interrupted and gives each socket to its own handler through
     * LoadingTask.
     */
    private class ProxyAcceptThread extends Thread {
        private boolean stopped = false;

        @Override
        public void interrupt() {
            super.interrupt();
            try {
                serverSocket.close();
            } catch (IOException ignore) {
            }
            stopped = true;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("MainProxyThread");
            while (!stopped)
                try {
                    Socket socket = serverSocket.accept();
                    LoadingTask.submitTask(new ProxyRequestHandler(socket));
                } catch (IOException ex) {
                    // A failed accept is logged and the loop keeps accepting unless stopped has
                    // been set.
                    ex.printStackTrace();
                }

        }
    }
}
