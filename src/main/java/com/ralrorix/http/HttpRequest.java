/*
 * A request can be reused: each execute resets and refills what the getters return, and close may
 * come from another thread to abort the send in progress.
 */
package com.ralrorix.http;

import java.io.InputStream;
import java.util.Map;

/**
 * A request that can be sent, and sent again, and tells its callback the outcome.
 */
public interface HttpRequest
{
  RequestUrl getUrl();

  /**
   * The callback is read once per send, just before reporting, so set it before execute.
   */
  void setCallback(HttpCallback callback);

  /** Sends the request on the calling thread, then calls the callback there. */
  void execute();

  /** The body of a 200 response, or null. */
  InputStream getInputStream();

  /** The status code or negative code of the last send, or -1 before any. */
  int getResponseCode();

  /** Header name to value, names compared ignoring case; null before a response. */
  Map<String, String> getHeaders();

  /** The cause of a negative code, or null. */
  Exception getException();

  /** Closes the connection; a send that has no answer yet reports -2. */
  void close();
}
