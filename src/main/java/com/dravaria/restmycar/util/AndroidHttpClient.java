package com.dravaria.restmycar.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * HTTP client for the web services, over an Apache HttpClient whose parameters (timeouts, user
 * agent) apply to every request.
 */
public class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

    /**
     * @param userAgent
     *            value of the User-Agent header, or null for none
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient result = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(result.getParams(), userAgent);
        return result;
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /**
     * Releases the connections; the client can't be used afterwards.
     */
    public void close() {
        client.getConnectionManager().shutdown();
    }
}
