// Working replacement of the okhttplib HTTP client (com.okhttplib): one request and, once it ran, its result.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request (url, params, heads, files to upload) and its result: the HTTP code (0 when no
 * response came), the body as text, an error text for the user and the data a callback parsed.
 */
public class HttpInfo {

    final String url;
    final Map<String, String> params;
    final Map<String, String> heads;
    final Map<String, String> files;

    int netCode;
    String retDetail;
    String retError;
    private Object data;

    HttpInfo(Builder builder) {
        url = builder.url;
        params = builder.params;
        heads = builder.heads;
        files = builder.files;
    }

    /** The same request, without a result. */
    HttpInfo(HttpInfo request) {
        url = request.url;
        params = request.params;
        heads = request.heads;
        files = request.files;
    }

    void setResult(int netCode, String retDetail, String retError) {
        this.netCode = netCode;
        this.retDetail = retDetail;
        this.retError = retError;
    }

    public boolean isSuccessful() {
        return netCode >= 200 && netCode < 300;
    }

    public int getNetCode() {
        return netCode;
    }

    /** The response body, null when none came. */
    public String getRetDetail() {
        return retDetail;
    }

    public String getRetError() {
        return retError;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static class Builder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> heads = new LinkedHashMap<>();
        private final Map<String, String> files = new LinkedHashMap<>();

        public Builder(String url) {
            this.url = url;
        }

        /** A query parameter of a GET, a form field of a POST. A null value is left out. */
        public Builder addParam(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
            return this;
        }

        public Builder addHead(String key, String value) {
            heads.put(key, value);
            return this;
        }

        /** Makes the POST a multipart one that sends the file under the field name. */
        public Builder addUploadFile(String name, String filePath) {
            files.put(name, filePath);
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
