/*
 * Runs the parent's file download and, when it succeeds, extracts the downloaded archive into a
 * sibling directory named after the file plus unzipDirSuffix, deleting any directory of that name
 * first. If extraction succeeds, the result points at that directory; otherwise the result is
 * marked as an unzip failure and keeps the downloaded file.
 */
package com.netease.cloudmusic.network.convert;

import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * 将请求结果转化为文件并解压的转换器
 *
 */
public class UnzipDownloadConverter extends FileDownloadConverter {

    /**
     * For example, song.zip is extracted into song.zip_unzipdir in the same parent directory.
     */
    public static String unzipDirSuffix = "_unzipdir";

    public UnzipDownloadConverter(DownloadEntity entity) {
        super(entity);
    }

    @Override
    public DownloadResult convert(BaseRequest request, Response response) throws IOException {
        DownloadResult downloadResult = super.convert(request, response);
        if (downloadResult.isSuccess()) {
            File outfile = downloadResult.file;
            File parentDirectory = outfile.getParentFile();
            File unzipDir = new File(parentDirectory, outfile.getName() + unzipDirSuffix);

            if (unzipDir.exists()) {
                FileUtils2.deleteDir(unzipDir);
            }
            // If mkdirs returns false, unzipping is skipped and the result counts as a failure.
            boolean isUnzipSuccess = unzipDir.mkdirs() && app.material.datasource.FileUtils2.INSTANCE.unzipFile(unzipDir, outfile.getAbsolutePath());
            NetLog.debugWithTag("unzip", "result:" + isUnzipSuccess);
            if (isUnzipSuccess) {
                downloadResult.file = unzipDir;
            } else {
                downloadResult.setFileUnzipFail();
            }
        }
        return downloadResult;
    }
}
