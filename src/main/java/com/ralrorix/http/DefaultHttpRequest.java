/*
 * Sends one GET per execute call on the caller's thread and records the outcome: status code,
 * case-insensitive headers, a 200 body and any exception, then reports the code to the callback.
 * close may run on another thread. A lock over the closed flag and the current connection lets it
 * abort a send either before or after the connection is stored. Failures map to negative codes,
 * and a close takes precedence over the kind of error. A 200 body is wrapped so that a body
 * shorter than its declared length raises an error instead of looking complete.
 */
package com.ralrorix.http;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * A GET request sent with HttpURLConnection, on a fresh connection at each send.
 */
public class DefaultHttpRequest
  implements HttpRequest
{
  /**
   * Milliseconds: 15 s to connect, 30 s between reads.
   */
  private static final int CONNECT_TIMEOUT = 15000;
  private static final int READ_TIMEOUT = 30000;

  private final RequestUrl url;
  /**
   * These are written by the sending thread and read from others, hence volatile; closed and
   * connection are guarded by the lock instead.
   */
  private volatile HttpCallback callback;
  private HttpURLConnection connection;
  private boolean closed;
  private volatile int responseCode = -1;
  private volatile InputStream inputStream;
  private volatile Map<String, String> headers;
  private volatile Exception exception;

  /** The context is not needed to send the request. */
  public DefaultHttpRequest(Context context, RequestUrl url)
  {
    this.url = url;
  }

  @Override
  public void execute()
  {
    HttpURLConnection conn = null;
    int code;
    // Clearing closed means a close made before this send began is forgotten; the results are
    // reset so a repeat send never reports the previous answer.
    synchronized (this)
    {
      this.closed = false;
    }
    this.inputStream = null;
    this.headers = null;
    this.exception = null;
    try
    {
      conn = (HttpURLConnection) new URL(this.url.toString()).openConnection();
      conn.setConnectTimeout(CONNECT_TIMEOUT);
      conn.setReadTimeout(READ_TIMEOUT);
      // The check and the store share the lock with close(): either close sees this connection and
      // disconnects it, or this send sees closed and ends with -2.
      synchronized (this)
      {
        if (this.closed)
        {
          throw new IOException("closed");
        }
        this.connection = conn;
      }
      // Blocks until the connection is made and the status line and headers are read.
      code = conn.getResponseCode();
      Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      for (String name : conn.getHeaderFields().keySet())
      {
        // The null name holds the status line.
        if (name != null)
        {
          // getHeaderField(name) gives the last value of a repeated header, so one value per name
          // is kept.
          map.put(name, conn.getHeaderField(name));
        }
      }
      this.headers = map;
      // Other codes leave inputStream null while the headers are still set; on success the
      // connection stays open so the callback can read the body.
      if (code == 200)
      {
        // An unknown length (-1) starts remaining below zero, so a short body of unknown length is
        // never reported as an error.
        this.inputStream = new LengthCheckedStream(conn.getInputStream(), conn.getContentLength());
      }
    }
    catch (Exception e)
    {
      this.exception = e;
      // Closed is checked first, so a timeout or read error caused by close() still gives -2, not
      // -4 or -3.
      if (isClosed())
      {
        code = -2;
      }
      else if (e instanceof SocketTimeoutException)
      {
        code = -4;
      }
      else
      {
        code = -3;
      }
      if (conn != null)
      {
        // Disconnects only on failure; a successful connection is left open for the body.
        conn.disconnect();
      }
    }
    // Stored before the callback runs, so the callback can read getResponseCode; it runs on the
    // thread that called execute.
    this.responseCode = code;
    HttpCallback cb = this.callback;
    if (cb != null)
    {
      cb.onResponse(this, code);
    }
  }

  private synchronized boolean isClosed()
  {
    return this.closed;
  }

  @Override
  public void close()
  {
    HttpURLConnection conn;
    synchronized (this)
    {
      // Clearing the field makes a second close skip the disconnect; disconnect runs outside the
      // lock, so a send waiting to store its connection is not held up by it.
      this.closed = true;
      conn = this.connection;
      this.connection = null;
    }
    if (conn != null)
    {
      conn.disconnect();
    }
  }

  @Override
  public RequestUrl getUrl()
  {
    return this.url;
  }

  @Override
  public void setCallback(HttpCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public InputStream getInputStream()
  {
    return this.inputStream;
  }

  @Override
  public int getResponseCode()
  {
    return this.responseCode;
  }

  @Override
  public Map<String, String> getHeaders()
  {
    return this.headers;
  }

  @Override
  public Exception getException()
  {
    return this.exception;
  }

  /**
   * Fails instead of ending early when the body is shorter than its Content-Length (the JDK's
   * HttpURLConnection just ends; Android's fails).
   */
  private static class LengthCheckedStream
    extends FilterInputStream
  {
    private long remaining;

    LengthCheckedStream(InputStream in, long length)
    {
      super(in);
      this.remaining = length;
    }

    @Override
    public int read() throws IOException
    {
      int b = super.read();
      count(b == -1 ? -1 : 1);
      return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
      int n = super.read(buffer, offset, length);
      count(n);
      return n;
    }

    @Override
    public long skip(long n) throws IOException
    {
      // Skipped bytes count toward the length, but skip never raises the error itself; a short
      // body is caught by the next read that returns -1.
      long skipped = super.skip(n);
      this.remaining -= skipped;
      return skipped;
    }

    @Override
    public boolean markSupported()
    {
      // Marking is refused, since a reset would replay bytes that were already counted.
      return false;
    }

    /**
     * Example: a declared length of 10000 with 3000 bytes received, then -1, throws "7000 bytes
     * missing"; -1 after all 10000 passes.
     */
    private void count(int n) throws IOException
    {
      if (n != -1)
      {
        this.remaining -= n;
      }
      else if (this.remaining > 0)
      {
        throw new IOException("unexpected end of stream, " + this.remaining + " bytes missing");
      }
    }
  }
}
