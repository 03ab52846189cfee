/*
 * Builds a multipart/form-data body for a Volley request and hands the raw NetworkResponse to the
 * caller's listener. getBody() writes every getParams() entry as a text part, then every
 * getByteData() entry as a file part, then the closing delimiter, all separated by the same
 * boundary that getBodyContentType() reports. Subclasses supply the text fields by overriding
 * getParams() and the files by overriding getByteData().
 */
package com.valvavia.vidstatus.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that posts multipart/form-data: getParams() as text parts and getByteData()
 * as file parts. The raw NetworkResponse is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String CRLF = "\r\n";
    /**
     * Set once for each request object, so the header and the body of one request always use the
     * same boundary.
     */
    private final String boundary = "vidstatus" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts by field name. None by default; callers override it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // A null map makes getBody() skip the file parts entirely.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's Request.getParams() returns null unless it is overridden, and then no text
            // parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--boundary", its headers, a blank line, the value and a CRLF;
                    // for example {name: "a"} becomes "--vidstatusN", the Content-Disposition
                    // line, the Content-Type line, an empty line, "a" and then CRLF.
                    bos.write(("--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
                            + "Content-Type: text/plain; charset=" + getParamsEncoding() + CRLF + CRLF)
                            .getBytes(getParamsEncoding()));
                    bos.write(entry.getValue().getBytes(getParamsEncoding()));
                    bos.write(CRLF.getBytes(getParamsEncoding()));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    bos.write(("--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().getFileName() + "\"" + CRLF
                            + "Content-Type: application/octet-stream" + CRLF + CRLF)
                            .getBytes(getParamsEncoding()));
                    // The file bytes are written unchanged, with no encoding applied.
                    bos.write(entry.getValue().getContent());
                    bos.write(CRLF.getBytes(getParamsEncoding()));
                }
            }
            // The trailing "--" marks the last part; without it the server cannot tell where the
            // body ends.
            bos.write(("--" + boundary + "--" + CRLF).getBytes(getParamsEncoding()));
        } catch (IOException e) {
            // getBytes with a named charset can throw UnsupportedEncodingException, an
            // IOException, and here it is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Nothing is parsed: the whole response goes through, and its cache entry is built from
        // the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread, so the listener can update views.
        mListener.onResponse(response);
    }

    /**
     * One file part: the file name sent with it and its bytes.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
