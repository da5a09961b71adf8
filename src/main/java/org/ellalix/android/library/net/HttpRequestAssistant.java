/*
 * Converts a name-to-value parameter map into the two body shapes HttpMethod needs: a list of
 * name/value pairs for query strings and form bodies, or a multipart entity. Both paths turn
 * values into strings through the same private helper.
 */
package org.ellalix.android.library.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestAssistant
{
    /**
     * Boxed primitives use their type's toString, other non-null objects use String.valueOf, and
     * null yields null; e.g. Integer 42 becomes "42".
     */
    private static String getString(Object object){
    	String value = null;
        if (object instanceof String)
        {
        	value = (String) object;
        }
        else if (object instanceof Byte)
        {
        	value = Byte.toString((Byte)object);
        }
        else if (object instanceof Integer)
        {
        	value = Integer.toString((Integer)object);
        }
        else if (object instanceof Long)
        {
        	value = Long.toString((Long)object);
        }
        else if (object instanceof Float)
        {
        	value = Float.toString((Float)object);
        }
        else if (object instanceof Double)
        {
        	value = Double.toString((Double)object);
        }
        else if (object instanceof Boolean)
        {
        	value = Boolean.toString((Boolean)object);
        }
        else if (object != null)
        {
        	value = String.valueOf(object);
        }
        return value;
    }
    public static MultipartEntity newMultipartEntity(Map<String, Object> param)
    {
        MultipartEntity mpEntity = new MultipartEntity();

        try
        {
            for (Entry<String, Object> entry:param.entrySet())
            {
                // File values become file parts so that their contents are uploaded; null values
                // are left out of the entity entirely.
                if (entry.getValue() instanceof File)
                {
                    ContentBody cbFile = new FileBody((File) entry.getValue());
                    mpEntity.addPart(entry.getKey(), cbFile);
                }
                else if (entry.getValue() != null)
                {
                    // All other values are sent as UTF-8 text parts.
                    mpEntity.addPart(entry.getKey(), new StringBody(getString(entry.getValue()), Charset.forName("UTF-8")));
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // The exception is printed, and the parts added so far are still returned.
            e.printStackTrace();
        }

        return mpEntity;
    }

    public static List<BasicNameValuePair> newPairs(Map<String, Object> param)
    {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Unlike the multipart path, null values are kept here and produce a pair whose value is
        // null.
        for(Entry<String, Object> entry:param.entrySet()){
        	 params.add(new BasicNameValuePair(entry.getKey(),getString(entry.getValue())));
        }
        return params;
    }
}
