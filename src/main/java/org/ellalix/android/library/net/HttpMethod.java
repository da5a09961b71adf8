/*
 * Turns a URI and a parameter map into an Apache HTTP request, with one constant per request
 * style. GET appends URL-encoded parameters to the query string, POST sends them as a UTF-8 form
 * body, and MultipartPOST sends a multipart body that can carry files. Value conversion is
 * delegated to HttpRequestAssistant, and the proxy in Http picks the constant from an EndPoint
 * annotation.
 */
package org.ellalix.android.library.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

public enum HttpMethod
{
    GET{
        @Override
        public HttpUriRequest getHttpUriRequest(String uri, Map<String, Object> param)
        {
            String sparam = URLEncodedUtils.format(HttpRequestAssistant.newPairs(param), "UTF-8");
            // If the URI already has a query, e.g. "a?x=1", the parameters join with '&' to give
            // "a?x=1&k=v"; otherwise '?' starts the query.
            if(uri.indexOf("?")!=-1){
            	uri +="&" + sparam;
            }else {
            	uri +="?" + sparam;
            }
            Log.d("HTTP", uri);
            return new HttpGet(uri);
        }
    },
    POST{
        @Override
        public HttpUriRequest getHttpUriRequest(String uri, Map<String, Object> param)
        {
            List<BasicNameValuePair> params = HttpRequestAssistant.newPairs(param);
            HttpPost postMethod = new HttpPost(uri);
            try
            {
                // An encoding failure is printed, and the request is then returned without a body.
                postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            Log.d("HTTP", uri);
            Log.d("HTTP", "" + param);
            return postMethod;
        }
    },
    MultipartPOST{
        @Override
        public HttpUriRequest getHttpUriRequest(String uri, Map<String, Object> param)
        {
            MultipartEntity mpEntity = HttpRequestAssistant.newMultipartEntity(param);
            Log.d("HTTP", uri);
            Log.d("HTTP", "" + param);
            HttpPost postMethod = new HttpPost(uri);
            postMethod.setEntity(mpEntity);
            return postMethod;
        }
    };

    public abstract HttpUriRequest getHttpUriRequest(String uri, Map<String, Object> param);

}
