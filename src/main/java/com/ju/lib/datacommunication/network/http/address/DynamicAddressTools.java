/*
 * Static helpers for the address cache, which decrypt hex-encoded address strings and write, read
 * and check the saved file. Each file helper opens and closes its own stream per call and logs how
 * long the work took.
 */
package com.ju.lib.datacommunication.network.http.address;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DynamicAddressTools {
    /**
     * Turns the hex text into bytes, decrypts them with AES-CBC using fixed key and IV bytes, and
     * reads the result as UTF-8. Any exception along the way returns null instead of propagating.
     */
    public static String decrypt(final String src) {
        // A new EncryptAES is made per call, because its cipher keeps the key it was first set up
        // with.
        EncryptAES aes = new EncryptAES();
        byte[] keyByte;
        byte[] ivByte;
        String dstStr;
        try {
            keyByte = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            ivByte = "YOUR_AES_IV_16BY".getBytes("UTF-8");
            byte[] enc = ByteUtils.hexToBytes(src);
            aes.setKeyAndIv(keyByte , ivByte);
            byte[] dst = aes.doFinal(enc);
            dstStr = new String(dst, "UTF-8");
            return dstStr;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveToFile(String src, String file) throws Exception{
        FileOutputStream fos = null;
        long startTime = System.currentTimeMillis();
        try {
            File f = new File(file);
            // Missing parent directories and the file are created first. FileOutputStream
            // truncates an existing file, so each save replaces the whole content.
            if (!f.exists()) {
                File parent = new File(f.getParent());
                parent.mkdirs();
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            fos.write(src.getBytes("UTF-8"));
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            HttpLog.error("DynamicAddressTools",  "saveObjectToFile()  exception : " , e);
            // The error is logged and rethrown; the manager catches it and only logs, and the
            // finally block still closes the stream.
            throw e;
        } finally {
            if (fos != null) {
                try {
                    // Closing a second time after the close in the try has no effect, and this
                    // close covers the path where the write threw.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        HttpLog.debug("DynamicAddressTools", "saveObjectToFile()  duration : ", duration);
    }

    public static String readFromFile2(String file) {
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        String content = null;
        String line = null;
        HttpLog.debug("DynamicAddressTools", "readFromFile()  enter");
        long startTime = System.currentTimeMillis();
        try {
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            // readLine strips line breaks, so the lines are joined with nothing between them.
            while((line = br.readLine()) != null){
                sb.append(line);
            }
            content = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        HttpLog.debug("DynamicAddressTools",  "readFromFile()  duration : " ,duration);
        return content;
    }

    public static boolean fileExists(String file) {
        File f = new File(file);
        return f.exists();
    }

}
