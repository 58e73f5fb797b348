/*
 * Sends HTTP requests through one shared Apache HttpClient with pooled connections and fixed
 * timeouts. Plain http uses the library's socket factory, while https goes through the TLS factory
 * defined here. Bundles of strings become query strings or form bodies through toPairs. GET checks
 * the status itself and returns the body stream, while the POST helpers return the whole response
 * for the caller to check and read.
 */
package com.soldedex.startv.util;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * In milliseconds: ten seconds to connect, and thirty seconds of silence on a read before it
	 * fails.
	 */
	static final int CONNECT_TIMEOUT = 10 * 1000;
	static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * https through the platform's TLS with its host name check: the platform's own older
	 * org.apache.http.conn.ssl classes come first on the class path and break httpclient's SSL
	 * socket factory, which the default set-up loads.
	 */
	private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
		@Override
		public Socket createSocket(HttpContext context) {
			// An unconnected plain socket; TLS is layered on only after connectSocket has
			// connected it.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, connectTimeout);
			// The host name, not the resolved address, is passed on so that the certificate is
			// checked against the name the request used.
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// With autoClose true, closing the TLS socket also closes the plain socket under it.
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = tls.getSSLParameters();
			// Without this, the SSLSocket checks the certificate chain but not that it names the
			// host.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			// Handshaking here makes certificate and host-name failures surface as an IOException
			// from the connect step.
			tls.startHandshake();
			return tls;
		}
	};

	private static final HttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", TLS)
							.build()))
			.setDefaultRequestConfig(RequestConfig.custom()
					.setConnectTimeout(CONNECT_TIMEOUT)
					.setSocketTimeout(READ_TIMEOUT)
					.build())
			.build();

	/**
	 * GET with the bundle's strings as query parameters. Returns the body of a 200 reply; the
	 * caller closes it (IOUtil.readToString does). Any other status is an IOException.
	 */
	public static InputStream httpGet(String url, Bundle params) throws IOException {
		String uri = url;
		if (params != null && !params.isEmpty()) {
			// Appends with & when a query is already present: a URL ending in ?x=1 plus y=2
			// becomes ?x=1&y=2.
			uri += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(toPairs(params), "UTF-8");
		}
		HttpResponse response = client.execute(new HttpGet(uri));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			// Reading the rest of the error body returns the pooled connection before the
			// exception is thrown.
			EntityUtils.consume(response.getEntity());
			throw new IOException("HTTP " + status + " from " + uri);
		}
		// The connection stays leased from the pool until this stream is closed or read to its
		// end.
		return response.getEntity().getContent();
	}

	/**
	 * POST of the bundle's strings as a form (none for a null bundle). The caller reads the reply.
	 */
	public static HttpResponse httpPost(String url, Bundle params) throws IOException {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
		}
		// No status check here; the caller must consume the entity to free the connection.
		return client.execute(post);
	}

	/**
	 * POST of a JSON text. The caller reads the reply.
	 */
	public static HttpResponse httpPostJson(String url, String json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		return client.execute(post);
	}

	private static List<NameValuePair> toPairs(Bundle params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			// getString gives null for a value that is not a String, so that key becomes a pair
			// with a null value.
			pairs.add(new BasicNameValuePair(key, params.getString(key)));
		}
		return pairs;
	}
}
