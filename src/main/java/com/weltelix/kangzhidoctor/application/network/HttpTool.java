package com.weltelix.kangzhidoctor.application.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Blocking HTTP calls; run them off the main thread. Replies are read fully before the
 * connection closes, so the returned entities can be read afterwards.
 */
public class HttpTool {

	/**
	 * type 1 is a GET of url (the query is already in it, params are ignored); type 2 posts params
	 * as a UTF-8 form.
	 */
	public static HttpEntity send(int type, String url, List<NameValuePair> params) throws IOException {
		// The entity comes back whatever the status code; getBytes and getResponse give null for
		// anything but 200.
		return execute(createRequest(type, url, params, "UTF-8")).getEntity();
	}

	/**
	 * The body of the reply, or null when the server does not answer 200.
	 */
	public static byte[] getBytes(String url, List<NameValuePair> params, String encoding, int type) throws IOException {
		// encoding only matters for a type 2 form. A GET ignores params, which is why BitmapUtil
		// passes null for both.
		HttpResponse response = execute(createRequest(type, url, params, encoding == null ? "UTF-8" : encoding));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		return EntityUtils.toByteArray(response.getEntity());
	}

	/**
	 * Posts the JSON request body to the request URL and returns the reply text, or null when the
	 * server does not answer 200.
	 */
	public static String getResponse(String requestPair, String body) throws IOException {
		HttpPost post = new HttpPost(requestPair);
		post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
		HttpResponse response = execute(post);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * Multipart post: params go as text parts, files as file parts named by the pair name with the
	 * pair value as the local path. A path that is not a file goes as a text part. Returns the
	 * reply text, or "" when the request fails.
	 */
	public String requestPostHttpClientEx(String url, String charset, List<NameValuePair> params, List<NameValuePair> files) {
		try {
			// Charset.forName throws for an unknown name, and the catch below turns that, like any
			// other failure, into "".
			Charset cs = Charset.forName(charset);
			ContentType textType = ContentType.create("text/plain", cs);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE writes only Content-Disposition headers and encodes part headers,
			// such as file names, in cs.
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(cs);
			for (NameValuePair pair : params) {
				builder.addTextBody(pair.getName(), pair.getValue(), textType);
			}
			for (NameValuePair pair : files) {
				File file = new File(pair.getValue());
				if (file.isFile()) {
					builder.addBinaryBody(pair.getName(), file, ContentType.DEFAULT_BINARY, file.getName());
				} else {
					builder.addTextBody(pair.getName(), pair.getValue(), textType);
				}
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			// The body is read whatever the status, so an error page comes back as ordinary text.
			return EntityUtils.toString(execute(post).getEntity(), cs);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure and a genuinely empty reply both come back as "", and callers cannot tell
			// them apart.
			return "";
		}
	}

	private static HttpUriRequest createRequest(int type, String url, List<NameValuePair> params, String charset)
			throws UnsupportedEncodingException {
		if (type == 2) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, charset));
			return post;
		}
		return new HttpGet(url);
	}

	/**
	 * Plain http only: httpclient's SSL socket factory cannot load beside the older
	 * org.apache.http.conn.ssl classes that Android itself carries.
	 */
	private static HttpResponse execute(HttpUriRequest request) throws IOException {
		// A new client and connection manager for every call; nothing is pooled or kept between
		// requests.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.build();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				if (response.getEntity() != null) {
					// Without this copy into memory, the close in finally would leave the caller
					// an entity whose stream is already closed.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
				return response;
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
