/*
 * Runs HTTP GET and POST requests over HttpURLConnection on a shared thread pool and delivers
 * start, progress, success and failure callbacks through a main-looper Handler. send posts
 * onStart, then a pool thread calls request. request appends query parameters, checks the static
 * GET cache and opens the connection. For non-GET methods it writes a url-encoded or multipart
 * body, then reads the response as text and stores GET results in the cache. sendSync takes the
 * same path on the caller's thread without callbacks. The cache is shared by all instances, but
 * each call applies its own instance's expiry and size limit.
 */
package com.quabelor.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求: GET/POST over HttpURLConnection, results delivered on the main thread.
 * GET results are cached in memory, shared by all clients, per url for the client's expiry time.
 */
public class HttpUtils
{
	private static final String CHARSET = "UTF-8";

	/**
	 * Shared by every instance: three requests run at once to start with, and the rest wait in an
	 * unbounded queue.
	 */
	public final static PoolExecutor EXECUTOR = new PoolExecutor( 3 );

	// url -> { result, expiry time }, oldest use first
	private static final LinkedHashMap<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>( 16, 0.75f, true );
	/**
	 * Sum of String.length() over all cached results, so a count of characters rather than bytes;
	 * eviction compares it with cacheSize.
	 */
	private static int cachedLength = 0;

	private final int connTimeout;
	private final String userAgent;
	private int soTimeout;
	/**
	 * Milliseconds added to the time of storing. This and cacheSize both start at 0, which keeps
	 * the cache off until both are set positive.
	 */
	private long cacheExpiry;
	private int cacheSize;

	public HttpUtils( int connTimeout, String userAgent ){
		this.connTimeout = connTimeout;
		// The read timeout equals the connect timeout until configSoTimeout changes it.
		this.soTimeout = connTimeout;
		this.userAgent = userAgent;
	}

	public void configDefaultHttpCacheExpiry( long expiry ){
		cacheExpiry = expiry;
	}

	public void configHttpCacheSize( int size ){
		cacheSize = size;
	}

	public void configSoTimeout( int timeout ){
		soTimeout = timeout;
	}

	public <T> void send( final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack ){
		final Handler handler = new Handler( Looper.getMainLooper() );
		handler.post( new Runnable() {
			@Override
			public void run() {
				// Posted before the work is queued, so on the main looper it runs ahead of every
				// progress or result post from the pool thread.
				callBack.onStart();
			}
		} );
		EXECUTOR.execute( new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request( method, url, params, callBack, handler );
					handler.post( new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// onBeforeSuccess can stop delivery; the String result is cast to T
							// unchecked.
							if( callBack.onBeforeSuccess() ){
								callBack.onSuccess( new ResponseInfo<T>( (T) result ) );
							}
						}
					} );
				} catch( final HttpException e ){
					handler.post( new Runnable() {
						@Override
						public void run() {
							callBack.onFailure( e, e.getMessage() );
						}
					} );
				}
			}
		} );
	}

	public ResponseStream sendSync( HttpRequest.HttpMethod method, String url, RequestParams params ) throws HttpException {
		// A null callback and handler make setRequestUrl and every postLoading call skip their
		// work.
		return new ResponseStream( request( method, url, params, null, null ) );
	}

	private String request( HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<?> callBack, Handler handler ) throws HttpException {
		String requestUrl = url;
		// For example, url a/b?x=1 with parameter y=2 becomes a/b?x=1&y=2, and a url ending in ?
		// or & gets the query with no extra separator.
		if( params != null && !params.getQueryStringParams().isEmpty() ){
			String query = encode( params.getQueryStringParams() );
			if( !requestUrl.contains( "?" ) ){
				requestUrl += "?" + query;
			} else if( requestUrl.endsWith( "?" ) || requestUrl.endsWith( "&" ) ){
				requestUrl += query;
			} else {
				requestUrl += "&" + query;
			}
		}
		if( callBack != null ){
			// The callback learns the final url, query included, before any cache hit returns.
			callBack.setRequestUrl( requestUrl );
		}
		boolean isGet = method == HttpRequest.HttpMethod.GET;
		if( isGet ){
			// Only GET uses the cache, keyed by the full url with its query, so different
			// parameters are cached separately.
			String cached = getCache( requestUrl );
			if( cached != null ){
				return cached;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL( requestUrl ).openConnection();
			conn.setConnectTimeout( connTimeout );
			conn.setReadTimeout( soTimeout );
			conn.setRequestMethod( method.name() );
			if( userAgent != null ){
				conn.setRequestProperty( "User-Agent", userAgent );
			}
			if( !isGet && params != null ){
				writeBody( conn, params, callBack, handler );
			}
			int code = conn.getResponseCode();
			// Any status of 300 or more, including redirects the connection did not follow,
			// becomes an HttpException carrying the code and message.
			if( code >= 300 ){
				throw new HttpException( code, conn.getResponseMessage() );
			}
			String result = readBody( conn, callBack, handler );
			if( isGet ){
				putCache( requestUrl, result );
			}
			return result;
		} catch( IOException e ){
			// I/O failures, timeouts included, are wrapped so that callers only ever see
			// HttpException.
			throw new HttpException( e );
		} finally {
			if( conn != null ){
				conn.disconnect();
			}
		}
	}

	private static String encode( List<NameValuePair> pairs ) throws HttpException {
		StringBuilder sb = new StringBuilder();
		try {
			for( NameValuePair pair : pairs ){
				// Example: pairs (q, "a b") and (flag, null) give q=a+b&flag; a null value leaves
				// the bare name.
				if( sb.length() > 0 ){
					sb.append( '&' );
				}
				sb.append( URLEncoder.encode( pair.getName(), CHARSET ) );
				if( pair.getValue() != null ){
					sb.append( '=' ).append( URLEncoder.encode( pair.getValue(), CHARSET ) );
				}
			}
		} catch( IOException e ){
			// Only UnsupportedEncodingException, an IOException, can arise from URLEncoder here.
			throw new HttpException( e );
		}
		return sb.toString();
	}

	/**
	 * Files make the body multipart/form-data; text parameters alone make it url-encoded.
	 */
	private static void writeBody( HttpURLConnection conn, RequestParams params, final RequestCallBack<?> callBack, Handler handler ) throws IOException, HttpException {
		// The whole body is built in memory first, so its exact length is known for fixed-length
		// streaming.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if( !params.getFileParams().isEmpty() ){
			// A random UUID as boundary makes a clash with part contents unlikely.
			String boundary = UUID.randomUUID().toString();
			conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
			for( NameValuePair pair : params.getBodyParams() ){
				body.write( ( "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
						+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" ).getBytes( CHARSET ) );
				if( pair.getValue() != null ){
					body.write( pair.getValue().getBytes( CHARSET ) );
				}
				body.write( "\r\n".getBytes( CHARSET ) );
			}
			for( Map.Entry<String, File> entry : params.getFileParams().entrySet() ){
				body.write( ( "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" ).getBytes( CHARSET ) );
				InputStream in = new FileInputStream( entry.getValue() );
				try {
					copy( in, body );
				} finally {
					in.close();
				}
				body.write( "\r\n".getBytes( CHARSET ) );
			}
			// The closing delimiter carries the trailing "--" that ends the multipart body.
			body.write( ( "--" + boundary + "--\r\n" ).getBytes( CHARSET ) );
		} else if( !params.getBodyParams().isEmpty() ){
			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET );
			body.write( encode( params.getBodyParams() ).getBytes( CHARSET ) );
		} else {
			// With neither body nor file parameters, nothing is written and output is never
			// enabled.
			return;
		}
		byte[] data = body.toByteArray();
		conn.setDoOutput( true );
		// Fixed-length mode sends Content-Length and streams without the connection buffering the
		// body a second time.
		conn.setFixedLengthStreamingMode( data.length );
		OutputStream out = conn.getOutputStream();
		// Chunks of 8192 bytes give progress points; 20000 bytes report 8192, 16384 and 20000 of
		// 20000.
		for( int offset = 0; offset < data.length; offset += 8192 ){
			int len = Math.min( 8192, data.length - offset );
			out.write( data, offset, len );
			postLoading( callBack, handler, data.length, offset + len, true );
		}
		out.close();
	}

	private static String readBody( HttpURLConnection conn, RequestCallBack<?> callBack, Handler handler ) throws IOException {
		String charset = CHARSET;
		String contentType = conn.getContentType();
		if( contentType != null ){
			// Example: text/html; charset="GBK" yields GBK with the quotes removed; without a
			// charset parameter UTF-8 is used.
			for( String part : contentType.split( ";" ) ){
				part = part.trim();
				if( part.toLowerCase().startsWith( "charset=" ) ){
					charset = part.substring( 8 ).replace( "\"", "" );
				}
			}
		}
		// This is -1 when the server sends no length, and it is passed to onLoading unchanged.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while( ( len = in.read( buffer ) ) != -1 ){
				out.write( buffer, 0, len );
				postLoading( callBack, handler, total, out.size(), false );
			}
		} finally {
			in.close();
		}
		return out.toString( charset );
	}

	private static void copy( InputStream in, OutputStream out ) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while( ( len = in.read( buffer ) ) != -1 ){
			out.write( buffer, 0, len );
		}
	}

	private static void postLoading( final RequestCallBack<?> callBack, Handler handler, final long total, final long current, final boolean isUploading ){
		if( callBack == null ){
			return;
		}
		handler.post( new Runnable() {
			@Override
			public void run() {
				callBack.onLoading( total, current, isUploading );
			}
		} );
	}

	private String getCache( String url ){
		// A non-positive expiry or size turns the cache off for this instance, for reads and
		// writes alike.
		if( cacheExpiry <= 0 || cacheSize <= 0 ){
			return null;
		}
		synchronized( CACHE ){
			Object[] entry = CACHE.get( url );
			if( entry == null ){
				return null;
			}
			// Expired entries are only removed here, when read, with their length taken off the
			// total.
			if( (Long) entry[1] < System.currentTimeMillis() ){
				CACHE.remove( url );
				cachedLength -= ( (String) entry[0] ).length();
				return null;
			}
			return (String) entry[0];
		}
	}

	private void putCache( String url, String result ){
		if( cacheExpiry <= 0 || cacheSize <= 0 || result == null ){
			return;
		}
		synchronized( CACHE ){
			// put on the access-ordered map moves the url to the newest end; a replaced entry's
			// length is subtracted before the new one is added.
			Object[] old = CACHE.put( url, new Object[] { result, System.currentTimeMillis() + cacheExpiry } );
			if( old != null ){
				cachedLength -= ( (String) old[0] ).length();
			}
			cachedLength += result.length();
			Iterator<Object[]> it = CACHE.values().iterator();
			// Eviction walks from the least recently used entry. A single result longer than
			// cacheSize evicts everything, itself included.
			while( cachedLength > cacheSize && it.hasNext() ){
				cachedLength -= ( (String) it.next()[0] ).length();
				it.remove();
			}
		}
	}

	/**
	 * The request pool; its size can be changed while it runs.
	 */
	public static class PoolExecutor extends ThreadPoolExecutor
	{
		public PoolExecutor( int poolSize ){
			super( poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread( Runnable r ) {
					Thread thread = new Thread( r, "HttpUtils" );
					// Daemon threads do not keep the process's JVM alive.
					thread.setDaemon( true );
					return thread;
				}
			} );
		}

		public void setPoolSize( int poolSize ){
			// The order keeps the core size from ever exceeding the maximum in between, since
			// setMaximumPoolSize throws when given a value below the core size.
			if( poolSize > getMaximumPoolSize() ){
				setMaximumPoolSize( poolSize );
				setCorePoolSize( poolSize );
			} else {
				setCorePoolSize( poolSize );
				setMaximumPoolSize( poolSize );
			}
		}
	}
}
