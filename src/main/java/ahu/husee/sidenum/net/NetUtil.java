/*
 * Wraps one pooled Apache HttpClient for form POSTs, query-string GETs and raw GETs with an
 * optional byte range, plus a separate ksoap2 call for SOAP services. The constructor builds the
 * client once through getHttpClient, and every HTTP method shares it. Its thread-safe connection
 * manager lets several threads use the same instance. executePost and executeGet return the body
 * as a UTF-8 string or null, while execute hands the raw response back to the caller.
 */
package ahu.husee.sidenum.net;

import ahu.husee.sidenum.util.Log;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class NetUtil {
	private String TAG = NetUtil.class.getName();
	/**
	 * Shared by all HTTP methods and created in the constructor; the context argument is not used
	 * there.
	 */
	private HttpClient mHttpClient;

	public NetUtil(Context context) {
		mHttpClient = getHttpClient();
	}

	/**
	 * Makes up to three attempts; a non-200 status or an IOException each uses one, and the first
	 * 200 ends the loop. Returns the body text, or null when all three attempts fail or a 200
	 * response has no entity.
	 */
	public String executePost(String url, HashMap<String, String> params) {
		String result = null;

		// Copies every map entry into name/value pairs once, so each retry reuses the same list;
		// an empty map gives an empty form body.
		CopyOnWriteArrayList<BasicNameValuePair> pairs = new CopyOnWriteArrayList<BasicNameValuePair>();
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			pairs.add(new BasicNameValuePair(key, val));
		}
		int retry = 0;
		while (retry < 3) {
			try {
				// The URL goes through UrlUtil.at before use, whereas executeGet uses its URL as
				// given.
				HttpPost request = new HttpPost(UrlUtil.at(url));
				request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				// Redirects are turned off in getHttpClient, so a 3xx reply lands here and counts
				// as a failed attempt like any other non-200 status.
				if (HttpStatus.SC_OK != statusCode) {
					retry++;
					request.abort();// 注意中止转发的请求!
					Log.e(TAG, url + " code:" + statusCode + " ERROR!");
					continue;
				} else {
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {

						result = EntityUtils.toString(httpEntity,
								HTTP.UTF_8);
						// Consuming the entity releases the pooled connection so later requests
						// can reuse it.
						httpEntity.consumeContent();
					}
					break;
				}
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}
	/**
	 * Same three-attempt loop and return rules as executePost, but the parameters go into the
	 * query string instead of a form body.
	 */
	public String executeGet(String url, HashMap<String, String> params) {
		String result = null;
		String paramsUrl = "";
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Each key and value is percent-encoded with Uri.encode and prefixed by '&'; the order
			// follows HashMap iteration, so it is not fixed.
			paramsUrl+="&"+Uri.encode(String.valueOf(key))+"="+Uri.encode(String.valueOf(val));
		}
		if(!paramsUrl.equals("")){
			// Turns the leading '&' into '?': {a=1, b=x y} gives "&a=1&b=x%20y", then
			// "?a=1&b=x%20y" is appended. With no params the URL stays unchanged.
			paramsUrl =paramsUrl.replaceFirst("&", "?");
			url+=paramsUrl;
		}
		Log.e(TAG, url );
		int retry = 0;
		while (retry < 3) {
			try {
				HttpGet request = new HttpGet(url);
				HttpResponse response = mHttpClient.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK != statusCode) {
					retry++;
					request.abort();// 注意中止转发的请求!
					Log.e(TAG, url + " code:" + statusCode + " ERROR!");
					continue;
				} else {
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {
						
						result = EntityUtils.toString(httpEntity,
								HTTP.UTF_8);
						httpEntity.consumeContent();
					}
					break;
				}
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}

	public HttpResponse execute(String url) {
		return execute(url, 0);
	}

	/**
	 * Sends one GET with no retry; a positive startpos adds a Range header, so 1024 gives
	 * "bytes=1024-" to ask for the rest from byte 1024. Returns null on IOException. The caller
	 * owns the response and must consume its entity, or the pooled connection is not released.
	 */
	public HttpResponse execute(String url, long startpos) {
		HttpResponse response = null;
		HttpGet request = new HttpGet(url);
		if (startpos > 0)
			request.addHeader("Range", "bytes=" + startpos + "-");
		try {
			response = mHttpClient.execute(request);
		} catch (IOException e) {
			Log.e(TAG, url + " execute error :"+e.getMessage());
		}
		return response;
	}

	/**
	 * Builds the single client with 115-second timeouts, 8 KB socket buffers, UTF-8 content,
	 * HTTP/1.1, and http/https registered on ports 80 and 443.
	 */
	private HttpClient getHttpClient() {

		HttpParams httpParams = new BasicHttpParams();

		// Tests a pooled connection before reuse, so a connection the server has already closed is
		// not handed to a request.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

		// Timeout (milliseconds) until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, 115000);
		// Timeout (milliseconds) for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, 115000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// Don't handle redirects -- return them to the caller.
		HttpClientParams.setRedirecting(httpParams, false);

		// Caps each host at 20 simultaneous connections; the overall cap of 1000 is far higher, so
		// for a single server the per-route limit is the one reached.
		ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(20);
		connPerRouteBean.setDefaultMaxPerRoute(20);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				connPerRouteBean);
		// Timeout (milliseconds) for getting a connection from the pool.
		ConnManagerParams.setTimeout(httpParams, 115000);
		// The default maximum number of connections allowed overall
		ConnManagerParams.setMaxTotalConnections(httpParams, 1000);

		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(httpParams,
				"Apache-HttpClient/Android");

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		// Register standard protocols.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager hands out pooled connections, which is what allows concurrent
		// calls on one NetUtil.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		return new DefaultHttpClient(cm, httpParams);
	}
	
	/**
	 * Performs one SOAP call through ksoap2 and returns the response text. An IOException, an XML
	 * parse error or a SOAP fault each yields an empty string, never null.
	 */
	public String SendRequest(String SoapAction, SoapObject Request, String URL) {  
        String Response = "";  
        // 110 is ksoap2's version value for a SOAP 1.1 envelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110); 

        envelope.bodyOut = Request;  
        // dotNet=true makes ksoap2 shape the body the way .NET web services expect.
        envelope.dotNet = true;   
        envelope.encodingStyle = "UTF-8";         
        envelope.bodyOut = Request;  
	AndroidHttpTransport ht = new AndroidHttpTransport(UrlUtil.at(URL));
        ht.debug = false;
        // Registering MarshalBase64 lets byte[] properties in the request be sent as base64 text.
        MarshalBase64 marshalBase64 = new MarshalBase64();  
        marshalBase64.register(envelope);  
        try {  
               ht.call(SoapAction, envelope);  
               } catch (IOException e) {  
                      e.printStackTrace();  
                      return Response;  
                      } catch (XmlPullParserException e) {  
                             e.printStackTrace();  
                             return Response;  
                             }  
        try {  
            // getResponse throws SoapFault when the server returned a fault, and then Response
            // stays the empty string.
            Response = envelope.getResponse().toString();
            System.out.println(Response);
            } catch (SoapFault e) {  
            e.printStackTrace();  
            }  
        return Response;
}
}
