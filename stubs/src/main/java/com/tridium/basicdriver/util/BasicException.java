// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.util;

public class BasicException extends Exception
{
  public BasicException(String msg) { super(msg); }
}
