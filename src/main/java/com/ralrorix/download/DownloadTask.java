/*
 * Downloads an HTTP response body into a file and tracks it through a small state machine shared
 * with DownloadManager. start or resume puts the task into state 1 and registers it with the
 * manager. The request then calls onResponse, which on HTTP 200 switches to state 2 and copies the
 * stream into the file inside that callback. Every state change goes to the manager, or removes
 * the task when the manager drops finished or failed tasks, and to the listener. Errors retry by
 * appending from the current file length until maxRetries is used up.
 */
package com.ralrorix.download;

import android.content.Context;

import com.ralrorix.http.DefaultHttpRequest;
import com.ralrorix.http.HttpCallback;
import com.ralrorix.http.HttpRequest;
import com.ralrorix.http.RequestUrl;
import com.ralrorix.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * Downloads a request's body into a file.
 * States: 0 idle or paused, 1 connecting, 2 receiving, 4 finished, 5 failed.
 */
public class DownloadTask
  implements HttpCallback
{
  private DownloadListener listener;
  // 1 when continuing a partially written file
  private int resumed;
  private DownloadManager manager;
  private BufferedInputStream bufferedStream;
  /**
   * Counts failed attempts; handleError resets it to 0 when it gives up.
   */
  private int retryCount;
  /**
   * Defaults to 0, so without setMaxRetries the first error moves the task straight to state 5.
   */
  private int maxRetries;
  private Exception exception;
  /**
   * -1 means unknown until getContentLength reads the response header.
   */
  private int contentLength;
  private File file;
  private Object tag;
  private int downloadedBytes;
  private HttpRequest request;
  private int state;

  /**
   * Rebuilds a task from a stored DownloadRecord, keeping its saved byte count, length and state,
   * with resumed set to 0 by init.
   */
  DownloadTask(Context context, DownloadRecord record)
  {
    this.request = new DefaultHttpRequest(context, new RequestUrl(record.url));
    this.file = new File(record.path);
    this.downloadedBytes = record.downloadedBytes;
    this.contentLength = record.contentLength;
    this.state = record.state;
    init();
  }

  /**
   * A new task starts in state 0 with no bytes and an unknown length.
   */
  public DownloadTask(HttpRequest request, File file)
  {
    this.request = request;
    this.file = file;
    this.downloadedBytes = 0;
    this.contentLength = -1;
    this.state = 0;
    init();
  }

  public DownloadTask(RequestUrl url, File file)
  {
    this(

      new DefaultHttpRequest(DownloadManager.getInstance().context, url),

      file);
  }

  public DownloadTask(String url, File file)
  {
    this(new RequestUrl(url), file);
  }

  private void writeStream(InputStream in)
  {
    RandomAccessFile out = null;
    int count;
    try
    {
      count = 0;
      // "rw" creates the file if it is missing and keeps what is already there; unless resuming,
      // writing begins at offset 0.
      out = new RandomAccessFile(this.file, "rw");
      if (this.resumed == 1)
      {
        // append to the existing file and skip the bytes already written
        long length = out.length();
        // Example: with 10,000 bytes already on disk, writing starts at offset 10,000 and the
        // first 10,000 bytes of the new response are discarded.
        out.seek(length);
        StreamUtils.skip(in, (int)length);
      }
      byte[] buffer = new byte[4096];
      // The loop also stops when the state leaves 2, for example after pause. count is then not
      // -1, so the task is not marked finished.
      while ((this.state == 2) && ((count = in.read(buffer)) != -1))
      {

        out.write(buffer, 0, count);
        // downloadedBytes grows by each chunk, while onProgress receives only the chunk size.
        this.downloadedBytes += count;
        if (this.listener != null)
        {
          this.listener.onProgress(this, count);
        }
      }
      if (count == -1)
      {
        setState(4);
      }
    }
    catch (Exception e)
    {
      handleError(e);
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      // The request is closed whether the copy finished, stopped early or threw.
      this.request.close();
    }
  }

  private void handleError(Exception exception)
  {
    // Post-increment: with maxRetries 2, the first and second errors restart (counter 0 and 1 are
    // below 2), and the third sets state 5 and resets the counter.
    if (this.retryCount++ < this.maxRetries)
    {
      restart();
    }
    else
    {
      this.retryCount = 0;
      this.exception = exception;
      setState(5);
    }
  }

  private void init()
  {
    this.resumed = 0;
    this.request.setCallback(this);
    this.manager = DownloadManager.getInstance();
  }

  /**
   * Clears the last exception, marks the task connecting and resumed so the next writeStream
   * appends, then asks the manager to run it again.
   */
  private void restart()
  {
    this.exception = null;
    setState(1);
    this.resumed = 1;
    this.manager.resume(this);
  }

  public HttpRequest getRequest()
  {
    return this.request;
  }

  public void setMaxRetries(int maxRetries)
  {
    this.maxRetries = maxRetries;
  }

  public void setListener(DownloadListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResponse(HttpRequest request, int code)
  {
    // Callbacks are ignored unless the task is connecting or receiving, so a paused task drops
    // late responses. Codes -4 and -3 pass the request's exception to handleError; -2 returns with
    // no change.
    if ((this.state == 1) || (this.state == 2)) {
      switch (code) {
      case -4:
      case -3:
        handleError(request.getException());
        return;
      case -2:
        return;
      case 200:
      {
        setState(2);

        // writeStream runs inside this callback, so onResponse returns only when the copy ends or
        // stops.
        this.bufferedStream = new BufferedInputStream(request.getInputStream(), 4096);

        writeStream(this.bufferedStream);

        return;
      }
      default:
        // Any other status closes the request and counts as a failed attempt.
        request.close();
        handleError(new IOException("HTTP status " + code));
        return;
      }
    }
  }

  public void setTag(Object tag)
  {
    this.tag = tag;
  }

  public File getFile() {
    return this.file;
  }

  void setState(int state) {
    if (state != this.state) {
      this.state = state;
      // When the manager drops finished or failed tasks, pause calls setState(0) first. Example:
      // on reaching 4, the state becomes 0, the manager is updated, the listener hears 0, and only
      // then does it hear 4, even though getState now returns 0.
      if (((state == 4) && (this.manager.isRemoveOnComplete())) || ((state == 5) && (this.manager.isRemoveOnFailure())))
      {
        pause();
      }
      else this.manager.update(this);

      if (this.listener != null)
        this.listener.onStateChanged(this, state);
    }
  }

  public Exception getException() {
    return this.exception; }

  public void start() {
    // Acts only in state 0 and when the manager holds no equal task (same URL and file); it clears
    // the byte count and resumed, so writing restarts at offset 0.
    switch (this.state) {
    case 0:
      if (!this.manager.contains(this)) {
        if (this.file != null) {
          this.downloadedBytes = 0;
          this.resumed = 0;
          setState(1);
          this.manager.add(this);
        }
      }
      break;
    default:
    }
  }

  public void resume() {
    switch (this.state) {
    case 0:
    case 3:
    // Only a task in state 0 (paused), 3 or 5 restarts, and it appends to the existing file.
    case 5:
      // restart keeps downloadedBytes, so progress carries on from the earlier count.
      restart();

      break;
    default:
    }
  }

  @Override
  public boolean equals(Object obj) {
    boolean status = false;

    if ((obj instanceof DownloadTask)) {
      DownloadTask other = (DownloadTask)obj;


      // Equality compares the URL strings and the files, not the state or the progress.
      if ((getUrl().equals(other.getUrl())) && (this.file.equals(other.getFile())))
      {
        status = true;
      }

    }

    return status;
  }

  public void pause() {
    // State 0 also ends the copy loop in writeStream at its next check, before the task is removed
    // from the manager.
    setState(0);
    this.manager.remove(this);
  }

  public int getState() {
    return this.state;
  }

  public int getContentLength() {
    // The length is read only after a 200 response and then cached; a missing header or one that
    // fails to parse leaves -1 and is tried again on the next call.
    if ((this.contentLength == -1) && (this.request.getResponseCode() == 200)) {
      Map<String, String> headers = this.request.getHeaders();
      if (headers != null) {
        String length = headers.get("Content-Length");
        if (length != null)
          try {
            this.contentLength = Integer.parseInt(length);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
    }
    return this.contentLength;
  }

  public int getDownloadedBytes() {
    return this.downloadedBytes;
  }

  public String getUrl() {
    return this.request.getUrl().toString();
  }

  public Object getTag() {
    return this.tag;
  }

  @Override
  public String toString() {
    // Formats as [url file state downloadedBytes contentLength].
    return "[" + getUrl() + " " + this.file + " " + this.state + " " + this.downloadedBytes + " " + this.contentLength + "]";
  }
}
