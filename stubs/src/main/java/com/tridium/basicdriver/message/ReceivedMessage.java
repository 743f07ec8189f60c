// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.message;

/** A message as it came in; its tag matches it to a request. */
public abstract class ReceivedMessage
{
  public Object getTag() { return tag; }
  public void setTag(Object tag) { this.tag = tag; }

  /** Whether nobody asked for it. */
  public boolean getUnsolicited() { return false; }

  public String toDebugString() { return String.valueOf(tag); }

  private Object tag;
}
