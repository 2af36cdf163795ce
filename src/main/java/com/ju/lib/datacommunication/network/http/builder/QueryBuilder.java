/*
 * Builder base for requests whose parameters travel in the URL query: queries collect in a map and
 * are merged into the URL only at execute time.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * QueryBuilder
 */
public abstract class QueryBuilder<T extends QueryBuilder<?>> extends HttpRequestBuilder<T> {

    private Map<String, String> params = new HashMap();

    public QueryBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * 添加URL Query参数
     *
     * @param name  参数字段名
     * @param value 参数字段值
     */
    public T addQuery(String name, String value) {
        // A repeated name replaces the earlier value, because the map keeps one value per key.
        params.put(name, value);
        return self();
    }

    public T addQueries(Map<String, String> params) {
        // Merges into the queries already added; on a duplicate name the later value wins.
        this.params.putAll(params);
        return self();
    }

    /**
     * 先将GET请求的Query参数存入Map,最后再根据url的query位置封装。
     */
    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        // Does not call super: setting the URL together with its queries takes the place of the
        // plain setUrl, and the method is fixed to GET.
        requestBuilder.get();
        requestBuilder.setUrlWithQueries(url, params);
    }
}
