// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.baja.sys.BComponent;
import javax.baja.util.IFuture;

/** Runs posted work in order on its own thread. */
public class BBasicWorker extends BComponent
{
  public synchronized IFuture post(Runnable r)
  {
    if (executor == null)
      executor = Executors.newSingleThreadExecutor(task -> {
        Thread t = new Thread(task, getType().getTypeName() + ":" + getName());
        t.setDaemon(true);
        return t;
      });
    executor.execute(() -> {
      try { r.run(); }
      catch (Throwable e) { e.printStackTrace(); }
    });
    return FUTURE;
  }

  private static final IFuture FUTURE = new IFuture() {};
  private ExecutorService executor;
}
