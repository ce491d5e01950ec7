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
  private int retryCount;
  private int maxRetries;
  private Exception exception;
  private int contentLength;
  private File file;
  private Object tag;
  private int downloadedBytes;
  private HttpRequest request;
  private int state;

  /**
   * Restores a task from a saved record, keeping its progress, length and state.
   */
  DownloadTask(Context paramContext, DownloadRecord paramRecord)
  {
    RequestUrl localUrl = new RequestUrl(paramRecord.url);
    this.request = new DefaultHttpRequest(paramContext, localUrl);
    this.file = new File(paramRecord.path);
    this.downloadedBytes = paramRecord.downloadedBytes;
    this.contentLength = paramRecord.contentLength;
    this.state = paramRecord.state;
    init();
  }

  public DownloadTask(HttpRequest paramRequest, File paramFile)
  {
    this.request = paramRequest;
    this.file = paramFile;
    this.downloadedBytes = 0;
    // -1 means the length is unknown until getContentLength reads the header of a 200 response.
    this.contentLength = -1;
    this.state = 0;
    init();
  }

  public DownloadTask(RequestUrl paramUrl, File paramFile)
  {
    this(

      new DefaultHttpRequest(DownloadManager.getInstance().context, paramUrl),

      paramFile);
  }

  public DownloadTask(String paramString, File paramFile)
  {
    this(new RequestUrl(paramString), paramFile);
  }

  private void writeStream(InputStream paramInputStream)
  {
    RandomAccessFile localRandomAccessFile = null;
    int i;
    try
    {
      i = 0;
      localRandomAccessFile = new RandomAccessFile(this.file, "rw");
      if (this.resumed == 1)
      {
        // append to the existing file and skip the bytes already written
        long l = localRandomAccessFile.length();
        localRandomAccessFile.seek(l);
        // The stream is advanced by the same count as the bytes on disk, so appended data stays
        // aligned.
        StreamUtils.skip(paramInputStream, (int)l);
      }
      byte[] arrayOfByte = new byte[4096];
      // The loop also stops when the state leaves 2, for example after pause. i is then not -1, so
      // the task is not marked finished.
      while ((this.state == 2) && ((i = paramInputStream.read(arrayOfByte)) != -1))
      {

        localRandomAccessFile.write(arrayOfByte, 0, i);
        this.downloadedBytes += i;
        if (this.listener != null)
        {
          // onProgress receives the size of this chunk, not the running total.
          this.listener.onProgress(this, (long)i);
        }
      }
      if (i == -1)
      {
        setState(4);
      }
    }
    catch (Exception localException)
    {
      handleError(localException);
    }
    finally
    {
      if (localRandomAccessFile != null)
      {
        try
        {
          localRandomAccessFile.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
      // The request is closed on every outcome, including a pause or an error.
      this.request.close();
    }
  }

  private void handleError(Exception paramException)
  {
    // Post-increment: with maxRetries 2, the first two errors restart and the third fails. The
    // count then resets to 0.
    if (this.retryCount++ < this.maxRetries)
    {
      restart();
    }
    else
    {
      this.retryCount = 0;
      this.exception = paramException;
      setState(5);
    }
  }

  private void init()
  {
    this.resumed = 0;
    this.request.setCallback(this);
    this.manager = DownloadManager.getInstance();
  }

  private void restart()
  {
    this.exception = null;
    setState(1);
    // Marks the task so that writeStream appends to the file instead of starting over.
    this.resumed = 1;
    this.manager.resume(this);
  }

  public HttpRequest getRequest()
  {
    return this.request;
  }

  public void setMaxRetries(int paramInt)
  {
    this.maxRetries = paramInt;
  }

  public void setListener(DownloadListener paramListener) {
    this.listener = paramListener;
  }

  @Override
  public void onResponse(HttpRequest paramRequest, int paramInt)
  {
    int i = this.state;

    // Responses that arrive while the task is idle, finished or failed are ignored.
    if ((i == 1) || (i == 2)) {
      switch (paramInt) {
      case -4:
      case -3:
        handleError(paramRequest.getException());
        return;
      case -2:
        return;
      case 200:
      {
        setState(2);

        InputStream localInputStream = paramRequest.getInputStream();
        this.bufferedStream = new BufferedInputStream(localInputStream, 4096);

        writeStream(this.bufferedStream);

        return;
      }
      default:
        // Any other status closes the request and counts as a failed attempt.
        paramRequest.close();
        handleError(new IOException("HTTP status " + paramInt));
        return;
      }
    }
  }

  public void setTag(Object paramObject)
  {
    this.tag = paramObject;
  }

  public File getFile() {
    return this.file;
  }

  void setState(int paramInt) {
    if (paramInt != this.state) {
      this.state = paramInt;
      // pause() runs a nested setState(0), so the listener sees 0 before the original 4 or 5. The
      // task ends in state 0.
      if (((paramInt == 4) && (this.manager.isRemoveOnComplete())) || ((paramInt == 5) && (this.manager.isRemoveOnFailure())))
      {
        pause();
      }
      else this.manager.update(this);

      if (this.listener != null)
        this.listener.onStateChanged(this, paramInt);
    }
  }

  public Exception getException() {
    return this.exception; }

  public void start() {
    switch (this.state) {
    case 0:
      // Starts only from idle, and only if the manager holds no equal task (same URL and file).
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
      restart();

      break;
    default:
    }
  }

  @Override
  public boolean equals(Object paramObject) {
    boolean status = false;

    if ((paramObject instanceof DownloadTask)) {
      DownloadTask localDownloadTask = (DownloadTask)paramObject;


      // Two tasks are equal when both the URL and the file match.
      if ((getUrl().equals(localDownloadTask.getUrl())) && (this.file.equals(localDownloadTask.getFile())))
      {
        status = true;
      }

    }

    return status;
  }

  public void pause() {
    setState(0);
    this.manager.remove(this);
  }

  public int getState() {
    return this.state;
  }

  public int getContentLength() {
    // The header is parsed once, on the first call after a 200 response. A non-numeric value
    // leaves -1.
    if ((this.contentLength == -1) && (this.request.getResponseCode() == 200)) {
      Map localMap = this.request.getHeaders();
      if (localMap != null) {
        String str = (String)localMap.get("Content-Length");
        if (str != null)
          try {
            this.contentLength = Integer.parseInt(str);
          } catch (Exception localException) {
            localException.printStackTrace();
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
    return "[" + getUrl() + " " + this.file + " " + this.state + " " + this.downloadedBytes + " " + this.contentLength + "]";
  }
}
