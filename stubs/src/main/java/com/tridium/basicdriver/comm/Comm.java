// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.sys.BRelTime;

/**
 * Sends requests and matches responses to them by tag: transmit registers a transaction under
 * the request's tag, writes the request, and waits for handleReceivedMessage to complete it.
 */
public class Comm
{
  public Comm(BBasicNetwork network, CommReceiver receiver, CommTransmitter transmitter)
  {
    this.network = network;
    this.receiver = receiver;
    this.transmitter = transmitter;
    receiver.comm = this;
    transmitter.comm = this;
  }

  public Comm(BBasicNetwork network, CommReceiver receiver) { this(network, receiver, new CommTransmitter()); }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }
  public CommTransmitter getCommTransmitter() { return transmitter; }
  public CommTransactionManager getCommTransactionManager() { return transactions; }
  public boolean isCommStarted() { return commStarted; }

  public final void start() throws Exception { commStarted = started(); }

  public final void stop() throws Exception
  {
    commStarted = false;
    stopped();
  }

  protected boolean started() throws Exception { return true; }
  protected void stopped() throws Exception {}

  /** Sends the request and returns its response, or null when none came in time after the retries. */
  public Message transmit(Message msg, BRelTime responseTimeout, int retryCount) throws BasicException
  {
    if (!msg.getResponseExpected())
    {
      write(msg);
      return null;
    }
    CommTransaction t = new CommTransaction(msg);
    transactions.put(msg.getTag(), t);
    try
    {
      for (int i = 0; i <= retryCount; i++)
      {
        synchronized (t)
        {
          write(msg);
          long end = System.currentTimeMillis() + responseTimeout.getMillis();
          for (long left = responseTimeout.getMillis(); !t.isComplete() && left > 0; left = end - System.currentTimeMillis())
            t.wait(left);
          if (t.isComplete()) return t.getResponseMessage();
        }
      }
      return null;
    }
    catch (InterruptedException e) { throw new BasicException("interrupted"); }
    finally { transactions.free(msg.getTag(), t); }
  }

  private void write(Message msg) throws BasicException
  {
    try { transmitter.writeMessage(msg); }
    catch (Exception e) { throw new BasicException("Cannot send: " + e); }
  }

  /** Takes a received message: a response completes its transaction. */
  public void receive(ReceivedMessage msg)
  {
    if (msg.getUnsolicited()) routeToListeners(msg);
    else handleReceivedMessage(msg);
  }

  /** Gives an unsolicited message to the listeners; this project registers none. */
  protected void routeToListeners(ReceivedMessage msg) {}

  protected boolean handleReceivedMessage(ReceivedMessage msg)
  {
    CommTransaction t = transactions.getCommTransactionMatch(msg.getTag());
    if (t == null) return false;
    synchronized (t)
    {
      if (!t.isUsed()) return false;
      t.setResponseMessage(t.getRequestMessage().toResponse(msg));
      t.setComplete(true);
      t.notifyAll();
      return true;
    }
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final CommTransmitter transmitter;
  private final CommTransactionManager transactions = new CommTransactionManager();
  private volatile boolean commStarted;
}
