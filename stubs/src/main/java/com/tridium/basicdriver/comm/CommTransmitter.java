// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;

/** Writes requests and raw bytes to the comm's output stream. */
public class CommTransmitter
{
  public void setOutputStream(OutputStream out) { this.out = out; }
  public OutputStream getOutputStream() { return out; }
  public Comm getComm() { return comm; }

  public void writeBytes(byte[] b) throws Exception
  {
    out.write(b);
    out.flush();
  }

  /** Sends one request. */
  public void writeMessage(Message msg) throws Exception
  {
    msg.write(out);
    out.flush();
  }

  Comm comm;
  private volatile OutputStream out;
}
