/*
 * Holds the address string unchecked; toString gives it back exactly as passed in.
 */
package com.ralrorix.http;

/**
 * The address of a request.
 */
public class RequestUrl
{
  private final String url;

  public RequestUrl(String url)
  {
    this.url = url;
  }

  @Override
  public String toString()
  {
    return this.url;
  }
}
