/*
 * Receives HttpThread's outcome: a start notice, a result body tagged with the request type, or an
 * error reason.
 */
package com.welrofen.net;

public interface HttpCallback
{
	void onResult(byte opType, String result);
	
	void onRequestStart();
	
	void onError(String reason);
}
