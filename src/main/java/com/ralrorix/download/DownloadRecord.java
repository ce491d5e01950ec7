/*
 * Plain mutable holder with package access; its fields are read and written directly, with no
 * checks.
 */
package com.ralrorix.download;

/**
 * A saved task, from which DownloadTask restores its progress, length and state.
 */
class DownloadRecord
{
  String url;
  String path;
  int downloadedBytes;
  int contentLength;
  int state;
}
