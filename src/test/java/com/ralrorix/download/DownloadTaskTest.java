/*
 * Tests DownloadTask and DownloadManager against a local HttpServer whose handlers send a full
 * body, a body cut short on the first request, a body that stalls until released, or a 404.
 * newTask records each task it creates so the shared manager can be emptied afterwards. Each test
 * waits on a Recorder listener's latches for the first chunk or for state 4 or 5. The recorded
 * state sequence, byte counts, request counts and the written file are then compared with what is
 * expected.
 */
package com.ralrorix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadTaskTest
{
  private static final int TIMEOUT = 10;
  private static final byte[] BODY = new byte[10000];

  static
  {
    for (int i = 0; i < BODY.length; i++)
    {
      // A repeating pattern, so a chunk written twice or in the wrong place changes the file: byte
      // 1 is 31 and byte 9 is 279 % 251 = 28.
      BODY[i] = (byte) (i * 31 % 251);
    }
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private HttpServer server;
  private ExecutorService serverThreads;
  private final List<DownloadTask> tasks = new ArrayList<>();
  private final AtomicInteger partialRequests = new AtomicInteger();
  private final AtomicInteger missingRequests = new AtomicInteger();
  private final CountDownLatch release = new CountDownLatch(1);

  @Before
  public void startServer() throws IOException
  {
    // Port 0 picks a free port, on loopback only.
    this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    // Several threads, so the /slow handler blocked on release does not stop the other handlers.
    this.serverThreads = Executors.newFixedThreadPool(4);
    this.server.setExecutor(this.serverThreads);
    this.server.createContext("/body", exchange -> send(exchange, BODY.length, false));
    // The first response sends only part of the body, then closes.
    this.server.createContext("/partial",
        exchange -> send(exchange, this.partialRequests.getAndIncrement() == 0 ? 3000 : BODY.length, false));
    // Sends 5000 of the 10000 bytes, then waits for release before sending the rest.
    this.server.createContext("/slow", exchange -> send(exchange, 5000, true));
    this.server.createContext("/missing", exchange -> {
      this.missingRequests.incrementAndGet();
      // A length of -1 tells HttpServer that no body follows.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    this.server.start();
  }

  @After
  public void stopServer()
  {
    for (DownloadTask task : this.tasks)
    {
      // The manager is a singleton that outlives the test, so tasks left in it are removed.
      DownloadManager.getInstance().remove(task);
    }
    // Frees any /slow handler still waiting, so the server can stop without a 10-second wait.
    this.release.countDown();
    this.server.stop(0);
    this.serverThreads.shutdownNow();
  }

  // Declares the whole body and sends its first count bytes; with wait, the rest after release.
  private void send(HttpExchange exchange, int count, boolean wait) throws IOException
  {
    try
    {
      // The full length is always declared, whatever count is.
      exchange.sendResponseHeaders(200, BODY.length);
      OutputStream out = exchange.getResponseBody();
      out.write(BODY, 0, count);
      out.flush();
      // await returns false on timeout; the rest is then never written and the body ends short.
      if (wait && this.release.await(TIMEOUT, TimeUnit.SECONDS))
      {
        out.write(BODY, count, BODY.length - count);
      }
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag that shutdownNow set.
      Thread.currentThread().interrupt();
    }
    finally
    {
      // Closes the connection when fewer bytes were sent than declared.
      exchange.close();
    }
  }

  private DownloadTask newTask(String url, String fileName, Recorder recorder)
  {
    DownloadTask task = new DownloadTask(url, new File(this.folder.getRoot(), fileName));
    task.setListener(recorder);
    this.tasks.add(task);
    return task;
  }

  private String url(String path)
  {
    return "http://127.0.0.1:" + this.server.getAddress().getPort() + path;
  }

  @Test
  public void startWritesWholeBody() throws Exception
  {
    Recorder recorder = new Recorder();
    DownloadTask task = newTask(url("/body"), "body", recorder);
    task.start();
    assertTrue(recorder.ended.await(TIMEOUT, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(1, 2, 4), recorder.states);
    assertEquals(BODY.length, recorder.bytes.get());
    assertTrue(recorder.chunks.get() >= 3);
    assertEquals(BODY.length, task.getContentLength());
    assertEquals(BODY.length, task.getDownloadedBytes());
    assertArrayEquals(BODY, Files.readAllBytes(task.getFile().toPath()));
  }

  @Test
  public void failedAttemptIsRetried() throws Exception
  {
    Recorder recorder = new Recorder();
    DownloadTask task = newTask(url("/partial"), "partial", recorder);
    // The first /partial response ends 7000 bytes short and fails; the one retry gets the whole
    // body, so the states 1, 2 appear twice before 4.
    task.setMaxRetries(1);
    task.start();
    assertTrue(recorder.ended.await(TIMEOUT, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(1, 2, 1, 2, 4), recorder.states);
    assertEquals(2, this.partialRequests.get());
    assertArrayEquals(BODY, Files.readAllBytes(task.getFile().toPath()));
    assertEquals(BODY.length, task.getDownloadedBytes());
    assertNull(task.getException());

    int port;
    // The socket is bound and then closed, which leaves a port with nothing listening, so the
    // connection is refused.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
    {
      port = socket.getLocalPort();
    }
    Recorder failed = new Recorder();
    DownloadTask dead = newTask("http://127.0.0.1:" + port + "/none", "none", failed);
    dead.setMaxRetries(2);
    dead.start();
    assertTrue(failed.ended.await(TIMEOUT, TimeUnit.SECONDS));
    // The task is expected to stop at 5 right after 1, with the cause kept as an IOException.
    assertEquals(Arrays.asList(1, 5), failed.states);
    assertEquals(5, dead.getState());
    assertTrue(dead.getException() instanceof IOException);

    Recorder notFound = new Recorder();
    DownloadTask missing = newTask(url("/missing"), "missing", notFound);
    missing.setMaxRetries(1);
    missing.start();
    assertTrue(notFound.ended.await(TIMEOUT, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(1, 5), notFound.states);
    // Two requests reach the server, yet the listener only sees 1 and then 5.
    assertEquals(2, this.missingRequests.get());
  }

  @Test
  public void pauseStopsAndEqualTaskDoesNotStart() throws Exception
  {
    DownloadManager manager = DownloadManager.getInstance();
    Recorder paused = new Recorder();
    DownloadTask slow = newTask(url("/slow"), "slow", paused);
    slow.start();
    // Waiting for the first chunk makes the pause land in the middle of the body.
    assertTrue(paused.firstChunk.await(TIMEOUT, TimeUnit.SECONDS));
    slow.pause();
    assertEquals(0, slow.getState());
    assertFalse(manager.contains(slow));
    // Lets the stalled response finish on the server side; the paused task must not record any
    // more of it.
    this.release.countDown();

    // Requests are sent one at a time, so this one finishes after the paused one has stopped.
    Recorder recorder = new Recorder();
    DownloadTask held = newTask(url("/body"), "body", recorder);
    held.start();
    assertTrue(recorder.ended.await(TIMEOUT, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(1, 2, 0), paused.states);
    assertEquals(0, slow.getState());
    // Resume puts the task back in the manager and sends it again, ending with the whole file.
    slow.resume();
    assertTrue(paused.ended.await(TIMEOUT, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(1, 2, 0, 1, 2, 4), paused.states);
    assertArrayEquals(BODY, Files.readAllBytes(slow.getFile().toPath()));

    Recorder other = new Recorder();
    DownloadTask equal = newTask(url("/body"), "body", other);
    // Equal because URL and file match, although these are separate objects.
    assertEquals(held, equal);
    assertTrue(manager.contains(held));
    // Because an equal task is already held, start leaves this one at state 0 and calls no
    // listener method.
    equal.start();
    assertEquals(0, equal.getState());
    assertTrue(other.states.isEmpty());
  }

  private static class Recorder
    implements DownloadListener
  {
    /**
     * Listener calls come from the manager's thread while the test thread reads, hence thread-safe
     * fields.
     */
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final AtomicLong bytes = new AtomicLong();
    final AtomicInteger chunks = new AtomicInteger();
    final CountDownLatch firstChunk = new CountDownLatch(1);
    final CountDownLatch ended = new CountDownLatch(1);

    @Override
    public void onProgress(DownloadTask task, long chunk)
    {
      this.bytes.addAndGet(chunk);
      this.chunks.incrementAndGet();
      this.firstChunk.countDown();
    }

    @Override
    public void onStateChanged(DownloadTask task, int state)
    {
      this.states.add(state);
      // Here 4 and 5 are the two states that end a task, so either one releases a test waiting on
      // ended.
      if (state == 4 || state == 5)
      {
        this.ended.countDown();
      }
    }
  }
}
