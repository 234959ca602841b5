package net.garsarex.android.utils.services;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class AsyncHttpClient {


    /**
     * Used to make a post request to a service
     *
     * @param url     the url to be used as destination
     * @param params  the params to add to the request
     * @param handler the handler to trigger when the response is received
     */
    public RequestHandle post(final String url, RequestParams params, ResponseHandlerInterface handler) {

        RequestParams newParams = params;
        if (newParams == null) {
            newParams = new RequestParams();
        }

        // The custom parameters are read back from their form encoding and added to the request.
        RequestParams customParams = getCustomParams();
        if (customParams != null) {
            try {
                for (NameValuePair pair : URLEncodedUtils.parse(customParams.getEntity(null))) {
                    newParams.put(pair.getName(), pair.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        Map<String, String> customHeaders = getCustomHeaders();

        if (customHeaders == null)
            customHeaders = new HashMap<>();

        return postWithCustomHeaders(url, newParams, customHeaders, handler);

    }

    /**
     * Sends a request to a service
     * using special set of headers
     */
    public RequestHandle postWithCustomHeaders(final String url, RequestParams params, Map<String, String> headers, ResponseHandlerInterface handler) {
        // A new client per request, so headers and timeouts never leak between calls.
        com.loopj.android.http.AsyncHttpClient asyncHttpClient = new com.loopj.android.http.AsyncHttpClient();

        // headers must not be null, or the loop throws.
        for (Map.Entry<String, String> k : headers.entrySet()) {
            asyncHttpClient.addHeader(k.getKey(), k.getValue());
        }

        RequestParams requestParams = params == null ? new RequestParams() : params;

        // Every request sent through this method gets a 20000 ms (20 s) limit for connect and
        // response alike.
        setTimeout(asyncHttpClient);

        return asyncHttpClient.post(url, requestParams, handler);
    }

    /**
     * Sends a get request to a service
     * using special set of headers
     */
    public RequestHandle getWithCustomHeaders(final String url, RequestParams params, Map<String, String> headers, ResponseHandlerInterface handler) {
        com.loopj.android.http.AsyncHttpClient asyncHttpClient = new com.loopj.android.http.AsyncHttpClient();

        for (Map.Entry<String, String> k : headers.entrySet()) {
            asyncHttpClient.addHeader(k.getKey(), k.getValue());
        }

        RequestParams requestParams = params == null ? new RequestParams() : params;

        setTimeout(asyncHttpClient);

        return asyncHttpClient.get(url, requestParams, handler);
    }

    /**
     * Sends a get request to a service
     */
    public RequestHandle get(final String url, RequestParams params, ResponseHandlerInterface handler) {

        RequestParams newParams = params == null ? new RequestParams() : params;

        com.loopj.android.http.AsyncHttpClient asyncHttpClient = new com.loopj.android.http.AsyncHttpClient();

        return asyncHttpClient.get(url, newParams, handler);
    }


    /**
     * Sends a get request to a service asynchronously with a progress bar
     */
    public RequestHandle getAsyncWithProgressBar(Context context, final String url, RequestParams params, HttpResponseHandler handler) {
        return get(url, params, ProgressDialogResponseHandler.wrap(context, handler.getDescription(), handler));
    }

    /**
     * Sets timeouts
     */
    private void setTimeout(com.loopj.android.http.AsyncHttpClient asyncHttpClient) {
        asyncHttpClient.setTimeout(20000);
        asyncHttpClient.setConnectTimeout(20000);
        asyncHttpClient.setResponseTimeout(20000);
    }

    /**
     * Overrite this method for custom parameters
     */
    protected abstract RequestParams getCustomParams();

    /**
     * Overwrite this method for custom headers
     */
    protected abstract Map<String, String> getCustomHeaders();
}
