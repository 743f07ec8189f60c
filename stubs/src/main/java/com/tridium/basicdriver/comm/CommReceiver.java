// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.InputStream;

/** The receive thread: while alive it calls receive() and hands what it gets to the Comm. */
public abstract class CommReceiver implements Runnable
{
  public void run()
  {
    while (isAlive())
    {
      try
      {
        ReceivedMessage msg = receive();
        if (msg != null) comm.receive(msg);
      }
      catch (Exception e)
      {
        if (isAlive()) e.printStackTrace();
      }
    }
  }

  protected abstract ReceivedMessage receive() throws Exception;

  public boolean isAlive() { return alive; }
  public void setAlive(boolean alive) { this.alive = alive; }
  public Comm getComm() { return comm; }
  public InputStream getInputStream() { return in; }
  public void setInputStream(InputStream in) { this.in = in; }

  Comm comm;
  private volatile boolean alive;
  private volatile InputStream in;
}
