/*
 * Reads and writes UTF-8 text files, extracts zip archives into a folder, and prunes or empties
 * cache directories. Text reads pass from readFile through readFileToString and readStreamToString
 * to readStreamBytes, which sizes one array from the file length. Writes pass from saveProject
 * through writeTextFile to writeBytesToFile. Zip extraction checks each entry with isInsideFolder,
 * and trimDirectory measures with getDirectorySize, orders candidates with LastModifiedComparator
 * and removes them through deleteFile. Failures are mostly printed and turned into null or false
 * rather than thrown.
 */
package app.material.datasource

import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Comparator
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object FileUtils2 {

    /**
     * 读取指定字节大小的文本文件内容
     *
     * @param filePath 文件路径
     * @return 文本文件内容
     */
    private fun readFileToString(filePath: String?): String? {
        // A null or empty path yields null before any stream is opened.
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        try {
            // The stream is handed to readStreamBytes, which closes it. The file length taken here
            // fixes the buffer size, so an empty file reads as null.
            val inputStream: InputStream = FileInputStream(filePath)
            val fileLength = File(filePath).length()
            return readStreamToString(inputStream, fileLength)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun readFile(file: File): String? {
        return if (!file.exists()) {
            null
        } else readFileToString(file.absolutePath)
    }

    fun saveProject(videoProject: String, targetPath: String) {
        val file = File(targetPath)
        // Parent directories are created first so createNewFile does not fail on a fresh path. An
        // existing file is deleted and recreated before writeTextFile fills it.
        file.parentFile.mkdirs()
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        writeTextFile(file.absolutePath, videoProject)
    }

    /**
     * Returns true once every entry has been processed. Returns false if the archive cannot be
     * opened or read, or if a directory entry cannot be created. A file entry that cannot be
     * opened for writing is skipped without changing the result.
     */
    fun unzipFile(folder: File?, zipPath: String?): Boolean {
        var zis: ZipInputStream? = null
        try {
            zis = ZipInputStream(
                BufferedInputStream(
                    FileInputStream(
                        File(
                            zipPath
                        )
                    )
                )
            )
            var zipEntry: ZipEntry?
            while (zis.nextEntry.also { zipEntry = it } != null) {
                val fileName = zipEntry!!.name
                // Entries whose name resolves outside folder, such as ../x, are skipped rather
                // than extracted.
                if (!isInsideFolder(folder, File(folder, fileName))) {
                    zis.closeEntry()
                    continue
                }
                if (zipEntry!!.isDirectory) {
                    val filePath = File(folder, fileName)
                    if (!filePath.exists()) {
                        filePath.mkdirs()
                    }
                    zis.closeEntry()
                    // mkdirs can fail without throwing, so existence is checked again and
                    // extraction stops with false.
                    if (!filePath.exists()) {
                        return false
                    }
                } else {
                    val newFile = File(folder, fileName)
                    if (!newFile.parentFile.exists()) {
                        newFile.parentFile.mkdirs()
                    }
                    // A file already at this path is removed before the entry is written.
                    if (newFile.exists()) {
                        newFile.delete()
                    }
                    var fos: FileOutputStream? = null
                    var os: DigestOutputStream? = null
                    try {
                        fos = FileOutputStream(newFile)
                        os = DigestOutputStream(
                            fos,
                            MessageDigest.getInstance("MD5")
                        )
                        val buffer = ByteArray(4096)
                        var len: Int
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so this loop copies exactly one entry.
                        while (zis.read(buffer).also { len = it } != -1) {
                            os.write(buffer, 0, len)
                        }
                        os.flush()
                        zis.closeEntry()
                    } catch (e: FileNotFoundException) {
                        // 单个条目无法写出时跳过，继续解压后续条目
                        e.printStackTrace()
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    } finally {
                        // When writing failed, closeEntry was skipped, but the next nextEntry call
                        // still moves past the unread entry.
                        close(os)
                        close(fos)
                    }
                }
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            close(zis)
        }
        return false
    }

    /**
     * 判断目标文件是否位于指定文件夹内
     */
    private fun isInsideFolder(folder: File?, target: File): Boolean {
        // A null folder falls back to File(""), whose canonical form is the working directory.
        // canonicalFile resolves .. and symlinks, so /data/out/../etc becomes /data/etc.
        val base = (folder ?: File("")).canonicalFile
        val resolved = target.canonicalFile
        // The trailing separator stops a sibling such as /data/out2 from matching base /data/out,
        // while resolved == base accepts the folder itself.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return resolved == base || resolved.path.startsWith(prefix)
    }

    /**
     * 关闭流
     *
     * @param closeable
     */
    private fun close(closeable: Closeable?) {
        // Any Throwable from close is swallowed, so cleanup in finally blocks does not replace the
        // result being returned.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Throwable) {
            }
        }
    }


    /**
     * 读取流内容
     *
     * @param inputStream 输入流
     * @return 字符串
     */
    private fun readStreamToString(inputStream: InputStream, len: Long): String? {
        // Decodes as UTF-8. A null from readStreamBytes, for an empty file or a read error, passes
        // straight through.
        val bytes = readStreamBytes(inputStream, len) ?: return null
        return String(bytes, Charsets.UTF_8)
    }


    /**
     * 写入文本文件内容
     *
     * @param filePath 目标文件路径
     * @param text     写入的内容
     * @return true成功/false失败
     */
    private fun writeTextFile(filePath: String, text: String): Boolean {
        // Kotlin's toByteArray encodes as UTF-8, matching the decoding in readStreamToString.
        return writeBytesToFile(filePath, text.toByteArray())
    }



    private fun readStreamBytes(inputStream: InputStream?, len: Long): ByteArray? {
        var bufferedInputStream: BufferedInputStream? = null
        try {
            // Sizes above Int.MAX_VALUE throw a RuntimeException, which the IOException handlers
            // here and in readFileToString do not catch, so it reaches the caller.
            if (len > Int.MAX_VALUE) {
                throw RuntimeException("want to read file which size > $len")
            }
            if (len <= 0) {
                return null
            }
            bufferedInputStream = BufferedInputStream(inputStream, 1000 * 8)
            // One array of exactly len bytes is filled. read may return fewer bytes than asked, so
            // offset advances until the array is full or the stream ends, and the array keeps its
            // full length either way.
            val byteArray = ByteArray(len.toInt())
            var offset = 0
            while (byteArray.size != offset) {
                val read = bufferedInputStream.read(byteArray, offset, byteArray.size - offset)
                if (read == -1) {
                    break
                }
                offset += read
            }
            return byteArray
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the buffered wrapper also closes the underlying stream. When the wrapper was
            // never created (len <= 0), the raw stream is closed directly, so this method always
            // releases the stream it receives.
            close(bufferedInputStream ?: inputStream)
        }
        return null
    }

    /**
     * 批量写入文件
     */
    private fun writeBytesToFile(filePath: String, array: ByteArray?): Boolean {
        // An empty path or null array returns false without touching the disk.
        if (TextUtils.isEmpty(filePath) || array == null) {
            return false
        }
        var bufferedOutputStream: BufferedOutputStream? = null
        try {
            // FileOutputStream creates or truncates the target. A missing parent directory raises
            // FileNotFoundException, which is printed and gives false.
            bufferedOutputStream = BufferedOutputStream(FileOutputStream(File(filePath)))
            bufferedOutputStream.write(array)
            bufferedOutputStream.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            close(bufferedOutputStream)
        }
        return false
    }

    /**
     * 按修改时间从旧到新删除二级文件，清理文件夹（跳过blackAnim）
     * @param dirFile 文件夹
     * @param min    文件夹大小小于这个值将不清理
     * @param max    清理到文件夹大小小于这个值为止
     */
    fun trimDirectory(dirFile: File?, min: Long, max: Long) {
        if (dirFile == null || !dirFile.isDirectory) {
            return
        }
        // Nothing is deleted while the total is below min. Otherwise deletion continues until the
        // total falls below max: with min 100 MB, max 60 MB and 120 MB used, the oldest entries go
        // until under 60 MB.
        var dirFileSize = getDirectorySize(dirFile)
        if (dirFileSize < min) {
            return
        }
        val arrayList = ArrayList<File>()
        // Candidates are the children of each top-level child, so top-level folders themselves
        // survive. The top-level blackAnim folder is not scanned, and plain top-level files add
        // nothing because their listFiles is null.
        dirFile.listFiles()!!.forEach { iter ->
            if (iter.name != "blackAnim") {
                iter.listFiles()?.let { arrayList.addAll(it) }
            }
        }
        // Sorting puts the least recently modified entries first, so they are deleted first.
        arrayList.sortWith(LastModifiedComparator)
        for (file in arrayList) {
            if (file.exists()) {
                // Folders count by getDirectorySize and files by length, and the running total is
                // reduced by these figures rather than measured again.
                dirFileSize -= if (file.isDirectory) getDirectorySize(file) else file.length()
                deleteFile(file)
            }
            if (dirFileSize < max) {
                return
            }
        }
    }

    /**
     * 目标目录清理，只留下指定名称的文件
     */
    fun deleteOthers(targetFile: File?, name: String) {
        if (targetFile == null || !targetFile.isDirectory) {
            return
        }
        val files = targetFile.listFiles()!!.toList()
        // A directory with zero or one entries is left untouched, even if its single entry does
        // not match name.
        if (files.size > 1) {
            files.forEach { iter ->
                if (name != iter.name) {
                    deleteFile(iter)
                }
            }
        }
    }


    /**
     * 删除单个文件
     */
    fun deleteFile(targetFile: File?) {
        if (targetFile == null) {
            return
        }
        try {
            if (targetFile.isDirectory) {
                // deleteRecursively removes the whole tree, including nested files.
                targetFile.deleteRecursively()
            } else {
                targetFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取文件夹大小
     */
    fun getDirectorySize(file: File): Long {
        // Any directory named blackAnim counts as zero, at any depth of the recursion.
        if (file.name == "blackAnim") {
            return 0
        }
        var totalSize: Long = 0
        // listFiles returns null for a plain file or an unreadable directory, so those give 0.
        val files = file.listFiles()
        if (files != null) {
            for (child in files) {
                if (child.isDirectory) {
                    // 递归调用getDirectorySize()方法累加该文件夹的大小
                    totalSize += getDirectorySize(child)
                } else {
                    // 累加文件的大小
                    totalSize += child.length()
                }
            }
        }
        return totalSize
    }

    /**
     * 按文件修改时间升序排列
     */
    private object LastModifiedComparator : Comparator<File?> {
        override fun compare(f1: File?, f2: File?): Int {
            // A null file counts as time 0, as does a missing file through lastModified, so such
            // entries sort first.
            val lastModified = f1?.lastModified() ?: 0
            val lastModified1 = f2?.lastModified() ?: 0
            return if (lastModified < lastModified1) {
                -1
            } else if (lastModified == lastModified1) {
                0
            } else {
                1
            }
        }
    }


    /**
     * 获取目录下文件列表
     */
    fun listFiles(targetFile: File?): List<File> {
        // A null or non-directory target gives an empty list.
        if (targetFile?.isDirectory == true) {
            return targetFile.listFiles()!!.toList()
        }
        return emptyList()
    }

}
