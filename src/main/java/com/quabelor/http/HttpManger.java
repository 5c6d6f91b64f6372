/*
 * Builds HttpUtils instances from static settings and sends requests through them in one of three
 * ways: blocking and returning a string, asynchronously with the caller's callback, or
 * asynchronously with JSON validation and Gson parsing. The timeout, user agent and cache values
 * are read on each getHttpRequest call, so the setters affect only requests created afterwards. On
 * the parsing path, ParseJSON first validates the response and extracts a data string, and the
 * Gson result is then handed to a ParseList or ParseModel.
 */
package com.quabelor.http;

import android.content.Context;

import com.quabelor.http.parse.ParseInterface;
import com.quabelor.http.parse.ParseJSON;
import com.quabelor.http.parse.ParseList;
import com.quabelor.http.parse.ParseModel;
import com.quabelor.util.UIUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

public class HttpManger
{
	/**
	 * Used as both the connection timeout and the socket timeout of each new instance.
	 */
	private static int DEFAULT_CONN_TIMEOUT = 20000;
	
	/**
	 * 100*1024 = 102400; setIsCache(false) sets it to 0.
	 */
	private static int DEFAULT_CACHE_SIZE = 100*1024;
	
	private static long DEFAULT_EXPIRY_TIME = 1000*60;
	
	private static String userAgent = null;
	
	public static void setTimeout( int timeout ){
		DEFAULT_CONN_TIMEOUT = timeout;
	}
	public static void setUserAgent( String UserAgent ){
		userAgent = UserAgent;
	}
	public static void setHttpPool( int pool ){
		HttpUtils.EXECUTOR.setPoolSize( pool);
	}
	/**
	 * Passing true restores the initial values (60000 expiry, 102400 size); passing false sets
	 * both to 0, which turns off caching for later requests.
	 */
	public static void setIsCache( boolean isCache ){
		if( isCache ){
			DEFAULT_EXPIRY_TIME = 60*1000;
			DEFAULT_CACHE_SIZE = 1024*100;
		}else{
			DEFAULT_EXPIRY_TIME = 0;
			DEFAULT_CACHE_SIZE = 0;
		}
	}
	
	public static HttpUtils getHttpRequest(){
		HttpUtils http = new HttpUtils(DEFAULT_CONN_TIMEOUT,userAgent);
		http.configDefaultHttpCacheExpiry(DEFAULT_EXPIRY_TIME);
		http.configHttpCacheSize(DEFAULT_CACHE_SIZE);
		http.configSoTimeout(DEFAULT_CONN_TIMEOUT);
		return http;
	}

	/**
	 * Blocks until the response body is read. Any exception is swallowed, a network-error toast is
	 * shown and null is returned.
	 */
	public static String syncHttpSend( final Context con , HttpRequest.HttpMethod httpMethod, String url, RequestParams params, boolean noCache){
		HttpUtils http = getHttpRequest();
		// Only this instance's cache is zeroed, so the static defaults stay unchanged for other
		// requests.
		if( noCache ){
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
		}
		String result = null;
		try {
			ResponseStream responseStream = http.sendSync( httpMethod,url,params);
			result = responseStream.readString();
		} catch (Exception e) {
			UIUtil.toast( con , "网络访问异常" );
		}
		return result;
	}
	public static String syncHttpSend( final Context con , HttpRequest.HttpMethod httpMethod, String url, RequestParams params){
		return syncHttpSend( con,httpMethod,url, params,false );
	}
	public static <T> void HttpSend( final Context con , HttpRequest.HttpMethod httpMethod, String url, RequestParams params, final RequestCallBack<T> callback, boolean noCache){
		HttpUtils http = getHttpRequest();
		if( noCache ){
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
		}
		
		http.send( httpMethod,url,params, callback);
	}
	public static <T> void HttpSend( final Context con , HttpRequest.HttpMethod httpMethod, String url, RequestParams params, final RequestCallBack<T> callback ){
		HttpSend( con,httpMethod,url, params, callback,false );
	}
	
	
	
	/**
	 * A result is delivered only when both jsonParse and parse are non-null; failures and progress
	 * need only parse.
	 */
	public static <T> void httpSendWithPares( final Context con , HttpRequest.HttpMethod httpMethod,String url, RequestParams params, final ParseInterface<T> parse,
			final ParseJSON jsonParse,final Type type  )
	{
		HttpUtils http = getHttpRequest();
		http.send( httpMethod,url,params, new RequestCallBack<String>() {

			
			@Override
			public boolean onBeforeSuccess() {
				
				return true;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String resultJson = responseInfo.result;
				if(jsonParse != null  && parse != null )
				{
					if( jsonParse.onValidate(resultJson)){
						String dateJson = jsonParse.onParse(resultJson);
						Gson gson = new GsonBuilder().serializeNulls().create();
						// Dispatch compares the name of the direct superclass, so only immediate
						// subclasses of ParseList or ParseModel receive a result. For ParseList,
						// type must describe a List, and the list is then cast to T.
						if( parse.getClass().getSuperclass().getName().equals( ParseList.class.getName() ) )
						{
							
							List<T> list = gson.fromJson(dateJson, type);
							
							@SuppressWarnings("unchecked")
							ParseList<T> parseList  = 	(ParseList<T>)parse;
							parseList.onParseFinish((T) list,resultJson);
						}
						else if(parse.getClass().getSuperclass().getName().equals( ParseModel.class.getName() ))
						{
							T model = gson.fromJson(dateJson, type);
							@SuppressWarnings("unchecked")
							ParseModel<T> parseModel  = 	(ParseModel<T>)parse;
							parseModel.onParseFinish(model,resultJson);
						}
					}else
					{
						// When validation fails, a parameter-error toast is shown and no parse
						// callback runs.
						UIUtil.toast( con,"参数错误，请参看api使用方法");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
					if(parse != null)
					{
						parse.onFailure(error, msg);
					}
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if(parse != null)
				{
					parse.onLoading(total, current, isUploading);
				}
				
			}
		} );
	}
}
