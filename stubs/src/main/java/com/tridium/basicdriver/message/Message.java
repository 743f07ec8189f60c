// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.message;

import java.io.OutputStream;

/** A request sent by a Comm; its tag matches it to its response. */
public abstract class Message
{
  public Object getTag() { return tag; }
  public void setTag(Object tag) { this.tag = tag; }

  /** Whether the sender waits for an answer. */
  public boolean getResponseExpected() { return true; }

  /** The response made from a received message, or null. */
  public Message toResponse(ReceivedMessage received) { return null; }

  public abstract void write(OutputStream out);

  public String toDebugString() { return String.valueOf(tag); }

  private Object tag;
}
