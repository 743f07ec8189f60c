// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;

/** One request waiting for its response; waiters wait on it. */
public class CommTransaction
{
  CommTransaction(Message request) { this.request = request; }

  public Message getRequestMessage() { return request; }
  public Message getResponseMessage() { return response; }
  public void setResponseMessage(Message m) { response = m; }
  public boolean isComplete() { return complete; }
  public void setComplete(boolean b) { complete = b; }

  /** Whether a sender still waits for this transaction. */
  public boolean isUsed() { return used; }

  private final Message request;
  private volatile Message response;
  private volatile boolean complete;
  volatile boolean used = true;
}
