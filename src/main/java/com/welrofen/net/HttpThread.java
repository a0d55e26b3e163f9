/*
 * Runs one HTTP GET per instance on its own thread and reports through an HttpCallback.
 * Constructing the object is enough. The constructor may call onRequestStart on the caller's
 * thread, then starts the thread, so callers only keep the reference. The response body is read
 * whole, decoded as GB2312 and passed to onResult with the caller's request type; failures go to
 * onError. Both callbacks run on this worker thread, not the caller's.
 */
package com.welrofen.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpThread extends Thread {
	private byte requestType;
	public volatile boolean silent;
	
	private String url;
	private HttpCallback listener;

	public HttpThread(byte type, String url, HttpCallback listener)
	{
		this(type, url, listener, true);
	}
	
	public HttpThread(byte type, String url, HttpCallback listener, boolean showWait)
	{
		this.requestType = type;
		this.url = url;
		this.listener = listener;

		if (showWait)  {
			//notify caller that the request starts
			listener.onRequestStart();
		}

		this.start();
	}
	
	@Override
	public void run()
	{
		InputStream is = null;
		HttpURLConnection conn = null;
		try
		{
			try
			{
				conn = (HttpURLConnection) (new URL(url)).openConnection();
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Accept", "*/*");
			}
			catch (Exception e)
			{
				listener.onError("无法连接服务器！");
				return;
			}
			
			// Non-200 replies are reported only when silent is false. Exceptions thrown below are
			// reported regardless of silent.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				is = conn.getInputStream();
				int actualLength = 0;
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((actualLength = is.read(buffer)) > 0)
					body.write(buffer, 0, actualLength);
				
				if (body.size() > 0)
				{
					String result = body.toString("gb2312");
					listener.onResult(requestType, result);
				}
				else
				{
					listener.onError("服务器无反馈");
				}
			}
			else if (!silent)
			{
				listener.onError("服务器未正确响应！");
			}
		}
		catch (Exception e)
		{
			listener.onError(e.toString());
		}
		finally
		{
			try {
				if (is != null)
					is.close();
				conn.disconnect();
			} catch (Exception e2) {
			}
		}
	}
	
}
