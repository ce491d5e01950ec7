/*
 * Called once per execute, after the request has stored its code, headers and body.
 */
package com.ralrorix.http;

/**
 * Receives the outcome of a request: its status code, or a negative code
 * (-2 closed before an answer, -3 could not connect or read, -4 timed out).
 */
public interface HttpCallback
{
  void onResponse(HttpRequest request, int code);
}
