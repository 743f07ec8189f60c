// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Time in milliseconds, and actions run once after a delay. */
public final class Clock
{
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static Ticket schedule(final BComponent target, BRelTime delay, final Action action, final BValue arg)
  {
    return new Ticket(timer.schedule(new Runnable()
    {
      public void run() { target.invoke(action, arg, null); }
    }, delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> future) { this.future = future; }
    public void cancel() { future.cancel(false); }
    private final ScheduledFuture<?> future;
  }

  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
