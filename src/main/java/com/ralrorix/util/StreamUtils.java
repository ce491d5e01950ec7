/*
 * Static helper that moves a stream forward by an exact count, falling back to reads when skip
 * makes no progress.
 */
package com.ralrorix.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
  private StreamUtils()
  {
  }

  /**
   * Skips exactly n bytes, reading when InputStream.skip skips none.
   *
   * @throws EOFException if the stream ends first
   */
  public static void skip(InputStream in, int n) throws IOException
  {
    byte[] buffer = null;
    long left = n;
    while (left > 0)
    {
      long skipped = in.skip(left);
      // skip may return 0 while the stream still has data, so only read's -1 proves the end.
      if (skipped <= 0)
      {
        if (buffer == null)
        {
          buffer = new byte[4096];
        }
        // Capped at both the buffer and what is left: with 10000 left, at most 4096 bytes are
        // read.
        skipped = in.read(buffer, 0, (int) Math.min(left, buffer.length));
        if (skipped == -1)
        {
          throw new EOFException(left + " of " + n + " bytes not skipped");
        }
      }
      left -= skipped;
    }
  }
}
