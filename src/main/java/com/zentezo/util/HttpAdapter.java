/*
 * Runs HTTP GET and POST requests on background threads over one shared pooled client, and reports
 * each outcome to an OnHttpResponse callback. getDefault keeps one instance per process.
 * requestAsync builds an HttpRequestThread, records it in mThreadList so cancel and cancelAll can
 * reach it, and starts it. The thread chooses GET when no entity is given and POST otherwise,
 * applies proxy, timeouts and headers, tries the call up to three times, and hands the body stream
 * to the callback only for status 200 or 206. Timeouts come from class-wide defaults that the
 * thread copies when it is made, and requestAsync resets those defaults after each start.
 */
package com.zentezo.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpAdapter {
	private static final String TAG = "HttpAdapter";
	private final static String CHARSET = "UTF-8";
	/**
	 * Process id taken at construction; getDefault compares it with the current id to decide
	 * whether the stored instance can be reused.
	 */
	private int mMyPid;
	private static HttpAdapter mSingleInstance = null;
	private DefaultHttpClient mHttpClient = null;
	/**
	 * Holds unfinished requests; it is synchronized because request threads remove themselves
	 * while callers add, cancel or clear entries.
	 */
	private List<HttpRequestThread> mThreadList = Collections.synchronizedList(new ArrayList<HttpRequestThread>());

	private Context ctx = null;
	private String localLogPath = null;

	private HttpAdapter(Context ctx) {
		this.ctx = ctx;
		mMyPid = Process.myPid();
		
		// The file name is appended with no separator added, so the directory path from
		// FileAdapter.getFilesDir must already end with one; each request thread then adds its own
		// suffix.
		localLogPath = FileAdapter.getFilesDir(this.ctx);
			
		localLogPath += "HttpRespLog.xml";
		
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		
		// The pool allows 60 connections in all and 30 to any one route, shared by every request
		// thread.
		ConnManagerParams.setMaxTotalConnections(params, 60);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(30));

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered with the connection manager.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		// A thread-safe manager is needed because several HttpRequestThreads run execute on
		// mHttpClient at the same time.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		mHttpClient = new DefaultHttpClient(cm, params);
	}
	
	public static HttpAdapter getDefault(Context context) {
		int myPid = Process.myPid();

		// A new instance is built when none exists or when the stored one recorded another process
		// id; otherwise the context argument is ignored.
		if((mSingleInstance == null) || (myPid != mSingleInstance.mMyPid))
			mSingleInstance = new HttpAdapter(context);
		
		return mSingleInstance;	
	}
	
	public static void shutdown() {
		if (mSingleInstance != null) {
			// Closes the pooled connections, and clearing the field makes the next getDefault
			// build a fresh client.
			mSingleInstance.mHttpClient.getConnectionManager().shutdown();
			mSingleInstance = null;
		}
	}

	public void requestAsync(String url, HttpHost proxy, List<NameValuePair> headers, HttpEntity entity, OnHttpResponse response) {
		HttpRequestThread thread = new HttpRequestThread(url, proxy, headers, entity, response);

		// The thread is added before start so a cancel issued at once can already find it; run
		// removes it when the request ends.
		mThreadList.add(thread);

		try{
			thread.start();
		}catch(Exception e){
			e.printStackTrace();
			
			LogAdapter.e(TAG, "requestAsync exception", e);
		}
		// The thread copied the defaults in its constructor, so resetting them here makes
		// setConnectionTimeout and setReceiveTimeout apply to this one request only. Later
		// requests get a 15000 ms connect timeout and -1 for receive again.
		resetDefaultTimeout();
		
	}
	
	public void cancel(String url) {
		if (url == null || mThreadList.size() == 0)
			return;

		// Iterates over a snapshot so threads that finish and remove themselves cannot disturb the
		// loop. Only the first thread with an equal url is cancelled, so duplicate urls need
		// repeated calls.
		for (HttpRequestThread thread : (new CopyOnWriteArrayList<HttpRequestThread>(mThreadList))) {
			if (thread == null) {
				mThreadList.remove(thread);
				continue;
			}

			if (thread.url != null && thread.url.equals(url)) {
				// abort reports the cancel through the callback, and interrupt cuts short a retry
				// sleep on the request thread.
				thread.abort();
				thread.interrupt();
				
				mThreadList.remove(thread);
				break;
			}
		}
	}
	
	/**
	 * The list is copied and cleared first. Each thread in the copy is then aborted, which reports
	 * a cancel through its callback unless its result came first.
	 */
	public void cancelAll() {
		CopyOnWriteArrayList<HttpRequestThread> tmpThreadList = new CopyOnWriteArrayList<HttpRequestThread>(mThreadList);
		
		mThreadList.clear();
		
		for(HttpRequestThread thread : tmpThreadList){
			if (thread == null)
				continue;
			
			thread.abort();
			thread.interrupt();
		}
	}
	
	public static interface OnHttpResponse{
		public void onResponse(String url, boolean isOk, String errMsg, long contentLenth, InputStream content);
	}

	/**
	 * Each request runs on its own thread. httpRequest is guarded by this thread object's monitor
	 * because abort runs on the caller's thread while request runs on this one.
	 */
	private final class HttpRequestThread extends Thread {
		private HttpHost proxy;
		private List<NameValuePair> headers;
		private HttpEntity entity;
		private String url;
		private OnHttpResponse response;
		private HttpRequestBase httpRequest;
		// Each request buffers its small body in its own file, so requests running at once
		// don't share one.
		private String logPath = localLogPath + "." + getId();
		
		/**
		 * Milliseconds copied from the class defaults at construction. Values of zero or below are
		 * sent as 0, which the HTTP client treats as no timeout, so the default receive value of
		 * -1 means the read never times out.
		 */
		private int receiveTimeout;
		private int connectTimeout;

		public HttpRequestThread(String url, HttpHost proxy, List<NameValuePair> headers, HttpEntity entity, final OnHttpResponse response) {
			this.url = url;
			this.proxy = proxy;
			this.headers = headers;
			this.entity = entity;
			// Only the first report reaches the callback: the request's own result, or the cancel
			// from abort(), whichever comes first.
			this.response = response == null ? null : new OnHttpResponse() {
				private boolean reported = false;

				public void onResponse(String url, boolean isOk, String errMsg, long contentLenth, InputStream content) {
					synchronized (this) {
						if (reported)
							return;
						reported = true;
					}
					response.onResponse(url, isOk, errMsg, contentLenth, content);
				}
			};
			
			this.receiveTimeout = getDefaultReceiveTimeout();
			this.connectTimeout = getDefaultConnectionTimeout();
		}
		
		/**
		 * Reports a cancel to the callback, unless the request has reported its result already.
		 */
		public void abort(){
			synchronized (this) {
				if (httpRequest != null) {
					// Aborting makes a blocked execute or body read fail on the request thread.
					// Setting the field to null stops that thread's catch blocks from aborting a
					// second time.
					httpRequest.abort();
					httpRequest = null;
				}
			}
			response.onResponse(url, false, "用户取消", 0, null);
		}

		@Override
		public void run() {
			request();
			// Reached after success or failure alike, because request catches every exception
			// itself.
			mThreadList.remove(this);
		}
		
		private void request() {
			LogAdapter.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			// With no callback there is nowhere to report, so the request is never sent.
			if(response == null){
				LogAdapter.e(TAG, "OnHttpResponse is null");
				return;
			}
			
			try {
				HttpUriRequest uriRequest;
				if(entity == null){
					LogAdapter.d(TAG, "GET : " + url);
					synchronized (this) {
						httpRequest = new HttpGet(url);
						uriRequest = httpRequest;
					}
				} else {
					LogAdapter.d(TAG, "POST : " + url);
					synchronized (this) {
						httpRequest = new HttpPost(url);
						uriRequest = httpRequest;
					}
				}
				
				// Proxy and timeouts are written onto this request's own params, which override the
				// shared client's, so requests running at once keep their own.
				HttpParams params = uriRequest.getParams();
				
				if(proxy != null){
					LogAdapter.d(TAG, "proxy host: " + proxy.getHostName() + ", port: " + proxy.getPort());
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					// With no explicit proxy, the one from NetAdapter is used. If that is null,
					// the request goes direct.
					HttpHost proxyHost = NetAdapter.getProxy(ctx);
					if(proxyHost == null){
						params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
					} else {
						params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
					}
				}
				

				if (connectTimeout > 0)
					HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
				else
					HttpConnectionParams.setConnectionTimeout(params, 0);

				if (receiveTimeout > 0)
					HttpConnectionParams.setSoTimeout(params, receiveTimeout);
				else
					HttpConnectionParams.setSoTimeout(params, 0);

				if(headers != null){
					for(NameValuePair nv : headers){
						// Pairs with a null name or value are skipped rather than sent.
						if(nv.getName() == null || nv.getValue() == null)
							continue;
						
						LogAdapter.d(TAG, "httpheader name: " + nv.getName() + ", value: " + nv.getValue());
						uriRequest.addHeader(nv.getName(), nv.getValue());	
					}
				}
				
				if(entity != null){
					LogAdapter.d(TAG, "HttpEntity: " + entity.toString());
					((HttpPost)uriRequest).setEntity(entity);
				}
				
				HttpResponse httpResponse = null;

				// Up to three attempts, and any exception is swallowed, including one caused by
				// abort. After attempt n fails, connections idle for over one second are closed
				// and the thread sleeps 250·n ms. So three failures wait 250, 500 and 750 ms
				// before the timeout exception below reports 3 tries. An interrupt during the
				// sleep throws, and the request ends in the generic catch.
				int retryCnt = 0;
				final int retryStep = 250;
				final int retryTime = 3;
				do {
					try {
						++retryCnt;

						httpResponse = mHttpClient.execute(uriRequest);
						if(httpResponse != null && httpResponse.getStatusLine() != null)
							break;

					} catch (Exception e) {
					}

					mHttpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.SECONDS);
					sleep(retryStep * retryCnt);
				}
				while (retryCnt < retryTime);

				if (httpResponse == null || httpResponse.getStatusLine() == null) {
					throw new SocketTimeoutException("网络或服务器无响应(已重试" + retryCnt + "次)");
				}
				
				StatusLine statusLine = httpResponse.getStatusLine();

				if(statusLine == null){
					throw new Exception("Http StatusLine is null");
				}

				// Only 200 and 206 count as success. Any other status goes to the error callback
				// with its code and reason phrase.
				if(statusLine.getStatusCode() != HttpURLConnection.HTTP_OK &&
				   statusLine.getStatusCode() != HttpURLConnection.HTTP_PARTIAL){
					throw new Exception("Http Status text: " + statusLine.getStatusCode() + statusLine.getReasonPhrase());	
				}

				HttpEntity entity = httpResponse.getEntity();

				if(entity == null){
					throw new Exception("Http Entity is null");
				}
				
				InputStream isEntry = null;
				
				try {
					isEntry = entity.getContent();

					if(isEntry == null){
						responseErr(response, url, "HttpEntity getContent is null");
					} else {
						long contentLenth = entity.getContentLength();
						
						// small responses are buffered in the log file so they can be logged afterwards
						if(contentLenth > 0 && contentLenth < 102400){
							// Bodies of 1 to 102399 bytes are copied to logPath, and the
							// callback gets a stream reopened from that file. An unknown length
							// (-1) or a larger body is passed straight from the connection.
							FileAdapter.writeFile(logPath, isEntry);
							isEntry.close();
							isEntry = FileAdapter.readFile(logPath);
						}
						
						// If the callback throws, responseOk logs the exception, so it is not
						// turned into a second, error report.
						responseOk(response, url, contentLenth, isEntry);
					}
				} catch (IllegalStateException e) {
					responseErr(response, url, "HttpEntity getContent IllegalStateException: " + e.getMessage());
				} catch (IOException e) {					
					responseErr(response, url, "HttpEntity getContent IOException: " + e.getMessage());
				}

				// This block only logs: the response headers and, for small bodies, the text read
				// again from logPath after the callback has returned.
				try{
					Header[] allHeaders = httpResponse.getAllHeaders(); 

					for(Header header : allHeaders){  
						LogAdapter.i(TAG, header.toString());
					}

					long contentLenth = entity.getContentLength();
					
					if(contentLenth > 0 && contentLenth < 102400){
						isEntry.close();
						isEntry = FileAdapter.readFile(logPath);
						LogAdapter.i(TAG, "Entity " + convertStreamToString(isEntry));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Whatever stream the callback was given is closed after it returns, here or in
				// the block above, so the callback must finish reading before it returns.
				if(isEntry != null){
					try {
						isEntry.close();
					} catch (IOException e) {

					}
				}
				FileAdapter.deleteFile(logPath);
				
				try {
					// Consuming the rest of the body lets the pooled connection be reused. If that
					// fails, the request is aborted so the connection is dropped instead.
					entity.consumeContent();
				} catch (IOException e) {
					synchronized (this) {
						if (httpRequest != null) {
							httpRequest.abort();
						}
					}
				}
			} catch (IllegalArgumentException e) {
				// Each failure aborts the request to release its connection, then reports the
				// message. If a cancel was already reported, the callback wrapper drops this
				// report.
				synchronized (this) {
					if (httpRequest != null) {
						httpRequest.abort();
					}
				}
				LogAdapter.e(TAG, "request IllegalArgumentException: " + e.getMessage());
				responseErr(response, url, e.getMessage());
			} catch (ClientProtocolException e) {
				synchronized (this) {
					if (httpRequest != null) {
						httpRequest.abort();
					}
				}
				LogAdapter.e(TAG, "request ClientProtocolException: " + e.getMessage());
				responseErr(response, url, e.getMessage());
			} catch (IOException e) {
				synchronized (this) {
					if (httpRequest != null) {
						httpRequest.abort();
					}
				}
				LogAdapter.e(TAG, "request IOException: " + e.getMessage());
				responseErr(response, url, e.getMessage());
			}catch (Exception e) {
				synchronized (this) {
					if (httpRequest != null) {
						httpRequest.abort();
					}
				}
				LogAdapter.e(TAG, "request Exception: " + e.getMessage());
				responseErr(response, url, e.getMessage());
			}
			LogAdapter.d(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}
	}
	
	/**
	 * Exceptions from the callback are caught and logged here, so they never reach request's catch
	 * blocks or end the thread.
	 */
	private void responseErr(OnHttpResponse response, String url, String errMsg){
		try{
			response.onResponse(url, false, errMsg, 0, null);
		}catch(Exception e){
			e.printStackTrace();
			
			LogAdapter.e(TAG, "onResponse exception", e);
		}
	}

	private void responseOk(OnHttpResponse response, String url, long contentLenth, InputStream content) {
		try{
			response.onResponse(url, true, null, contentLenth, content);
		}catch(Exception e){
			e.printStackTrace();
			
			LogAdapter.e(TAG, "onResponse exception", e);
		}
	}
	
	/**
	 * Decodes with the platform default charset and adds a newline after every line, including the
	 * last one. The stream is closed whether reading succeeds or fails.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Class-wide defaults shared by all instances. Each new request thread copies them, and
	 * requestAsync restores 15000 and -1 after every start.
	 */
	public static int DEF_CONNECTION_TIMEOUT = 15000;
	public static int DEF_RECEIVE_TIMEOUT = -1;

	/**
	 * Changes the class-wide default under the class lock; the new value reaches only the next
	 * requestAsync.
	 */
	public void setConnectionTimeout(int millisecond) {
		synchronized (HttpAdapter.class) {
			DEF_CONNECTION_TIMEOUT = millisecond;
		}
	}

	public void setReceiveTimeout(int millisecond) {
		synchronized (HttpAdapter.class) {
			DEF_RECEIVE_TIMEOUT = millisecond;
		}
	}

	private void resetDefaultTimeout() {
		synchronized (HttpAdapter.class) {
			DEF_CONNECTION_TIMEOUT = 15000;
			DEF_RECEIVE_TIMEOUT = -1;
		}
	}

	private int getDefaultConnectionTimeout() {
		synchronized (HttpAdapter.class) {
			return DEF_CONNECTION_TIMEOUT;
		}
	}

	private int getDefaultReceiveTimeout() {
		synchronized (HttpAdapter.class) {
			return DEF_RECEIVE_TIMEOUT;
		}
	}
	
	private static final boolean IS_LOG = true;
}
