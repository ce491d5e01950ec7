package com.ralrorix.download;

/**
 * Receives a task's progress and state changes, on the thread that causes them.
 */
public interface DownloadListener
{
  /** Called once per chunk written, with the size of that chunk. */
  void onProgress(DownloadTask task, long bytes);

  /** Called with the new state (see DownloadTask). */
  void onStateChanged(DownloadTask task, int state);
}
