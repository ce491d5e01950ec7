/*
 * Tracks started downloads in a shared list and runs every send on one daemon worker thread. add
 * and resume put a task in the list and queue its request, and remove takes it out. Just before it
 * runs, a queued send checks that the very same task object is still held, which is how a pause
 * cancels a waiting send. All list access is synchronized on the manager, while the request itself
 * runs on the worker, outside that lock.
 */
package com.ralrorix.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the started tasks and sends their requests one at a time on one background thread, so a
 * retry is sent only after the failed attempt has closed its request.
 */
public class DownloadManager
{
  private static final DownloadManager INSTANCE = new DownloadManager();

  // Passed to the requests DownloadTask creates; may stay null.
  Context context;
  // A list, since DownloadTask defines equals but not hashCode.
  private final List<DownloadTask> tasks = new ArrayList<>();
  /**
   * A daemon thread, so a queued or running download does not keep the JVM alive.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "DownloadManager");
    thread.setDaemon(true);
    return thread;
  });

  private DownloadManager()
  {
  }

  public static DownloadManager getInstance()
  {
    return INSTANCE;
  }

  synchronized void add(DownloadTask task)
  {
    this.tasks.add(task);
    send(task);
  }

  /** Whether a task equal to this one (same URL and file) is held. */
  public synchronized boolean contains(DownloadTask task)
  {
    return this.tasks.contains(task);
  }

  public synchronized void remove(DownloadTask task)
  {
    // Uses equals, so this also takes out a held task that is different but equal (same URL and
    // file).
    this.tasks.remove(task);
  }

  /** Sends the task's request again, holding the task if it is not held. */
  synchronized void resume(DownloadTask task)
  {
    if (!this.tasks.contains(task))
    {
      this.tasks.add(task);
    }
    send(task);
  }

  void update(DownloadTask task)
  {
    // A state change holds nothing new.
  }

  /**
   * Always false, so finished tasks stay held until remove is called.
   */
  public boolean isRemoveOnComplete()
  {
    return false;
  }

  public boolean isRemoveOnFailure()
  {
    return false;
  }

  /**
   * The callback runs inside execute, so the next queued request starts only after the previous
   * callback has returned.
   */
  private void send(final DownloadTask task)
  {
    this.executor.execute(() -> {
      // A task removed (paused) while waiting is not sent.
      if (holds(task))
      {
        task.getRequest().execute();
      }
    });
  }

  /**
   * Compares by identity, unlike contains, so a held task that is equal but different does not let
   * this one be sent.
   */
  private synchronized boolean holds(DownloadTask task)
  {
    for (DownloadTask held : this.tasks)
    {
      if (held == task)
      {
        return true;
      }
    }
    return false;
  }
}
