/*
 * Turns a batch of report beans into a JSON array, runs its UTF-8 bytes through a transform chain
 * chosen from the strategy, and posts the result as an octet-stream multipart body. The chain is
 * fixed at construction: compression only, encryption only, compression followed by encryption, or
 * a node that passes bytes through unchanged. upload turns a null response, an unsuccessful
 * response or an HttpException into an IOException, which ReportExecutor reads as a failed upload.
 */
package com.ju.lib.datareport;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.request.HiMultipartBody;
import com.ju.lib.utils.log.HintManager;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportPoster {

    private static final String logTag = ReportPoster.class.getSimpleName();

    // 转换调用链条，先由当前节点加工内容，再交给下一个节点。
    private static class TransChain {
        private TransChain next;

        public TransChain() {
        }

        public TransChain(TransChain next) {
            this.next = next;
        }

        /**
         * Applies this node first, then hands the result to next. ZipChain(new SecretChain())
         * therefore compresses and then encrypts the compressed bytes.
         */
        public final byte[] transform(byte[] origin) {
            byte[] content = apply(origin);
            if (next == null) {
                return content;
            }
            return next.transform(content);
        }

        /**
         * The base node passes bytes through unchanged, which is what the pass-through chain
         * relies on.
         */
        protected byte[] apply(byte[] origin) {
            return origin;
        }
    }

    private static class ZipChain extends TransChain {
        Zip zip = new Zip();

        public ZipChain() {
        }

        public ZipChain(TransChain next) {
            super(next);
        }

        @Override
        protected byte[] apply(byte[] origin) {
            return zip.compress(origin);
        }
    }

    private static class SecretChain extends TransChain {
        AES aes = new AES("REPLACE_AES_KEY_", "0000000000000005"); // JM_NOTE: 加密密钥

        public SecretChain() {
        }

        @Override
        protected byte[] apply(byte[] origin) {
            return aes.encrypt(origin);
        }
    }

    private final TransChain chain;

    public ReportPoster(Strategy strategy) {
        // 根据结果生产对内容进行加工的转换链条。
        if (strategy.isCompress()) {
            // When both flags are set, zip is the outer node, so compression runs before
            // encryption.
            if (strategy.isEncrypt()) {
                chain = new ZipChain(new SecretChain());
            } else {
                chain = new ZipChain();
            }
        } else if (strategy.isEncrypt()) {
            chain = new SecretChain();
        } else {
            chain = new TransChain(); // 无效串联一个chain
        }
    }

    /**
     * 总体请求上传
     */
    private void upload(String url, byte[] data) throws IOException {
        // An empty payload returns without sending or throwing, so the caller counts it as a
        // success and deletes the batch.
        if (data == null || data.length == 0) {
            HintManager.warn(logTag, "upload data length is 0");
            return;
        }
        HintManager.debug(logTag, "upload: ", url, ", length = ", data.length); // DEBUG
        try {
                HiMultipartBody currentBody = new HiMultipartBody.Builder()
                        .setMediaType("application/octet-stream")
                        .addBody(HiRequest.createBody("application/octet-stream", data)).build();
                HiResponse hiResponse = HttpManager.getApi().getHttpClient()
                        .execute(new HiRequest.Builder().setUrl(url).post(currentBody).build());

            if (hiResponse == null) {
                throw new IOException("Response is null!");
            }
            HintManager.debug(logTag, "response_code==",hiResponse.code(), "---", hiResponse.message()); // DEBUG
            // isSuccessful decides success from the response code; anything else becomes an
            // IOException carrying that code.
            if (!hiResponse.isSuccessful()) {
                throw new IOException("Response code: " + hiResponse.code());
            }
        } catch (HttpException e) {
            throw new IOException("By HttpException:" + e.getMessage());
        }
    }

    public void post(String url, Collection<ReportBean> items) throws IOException {
        JSONArray array = new JSONArray();
        // Beans whose data is not valid JSON are left out of the array, but they are still deleted
        // with the rest of the batch after a successful post.
        for (ReportBean item : items) {
            try {
                JSONObject obj = new JSONObject(item.getData());
                array.put(obj);
            } catch (JSONException e) {
                // 忽略无法解析的数据
            }
        }
        byte[] result = array.toString().getBytes("UTF-8");
        // The transformed bytes go to upload unchanged, so the server receives whatever the chain
        // produced.
        result = chain.transform(result);
        upload(url, result);
    }
}
