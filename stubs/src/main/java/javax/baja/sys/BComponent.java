// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.util.IFuture;
import javax.baja.util.Lexicon;

/**
 * A complex with a life cycle, actions, links and subscribers. Setting a property of a running
 * component calls changed(); an action runs its do&lt;Name&gt; method.
 */
public class BComponent extends BComplex
{
  public boolean isRunning() { return running; }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void stationStarted() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property p, Context cx) {}

  public boolean isChildLegal(BComponent child) { return true; }
  public boolean isParentLegal(BComponent parent) { return true; }

  public Lexicon getLexicon() { return Lexicon.make(getClass()); }

  void propertyChanged(Property p, Context cx)
  {
    if (running) changed(p, cx);
    fire(BComponentEvent.PROPERTY_CHANGED, p);
  }

  void childAdded(Property p, BValue v)
  {
    if (running && v instanceof BComponent)
    {
      try { ((BComponent)v).startAll(); }
      catch (Exception e) { throw new IllegalStateException(e); }
    }
    fire(BComponentEvent.PROPERTY_ADDED, p);
  }

  void childRemoving(BValue v)
  {
    if (v instanceof BComponent && ((BComponent)v).running)
    {
      try { ((BComponent)v).stopAll(); }
      catch (Exception e) { throw new IllegalStateException(e); }
    }
  }

  /////////////////////////////////////////////////////////////////
  // Life cycle: services start first, then every component top-down, then stationStarted, then
  // atSteadyState.
  /////////////////////////////////////////////////////////////////

  void startAll() throws Exception
  {
    List<BComponent> all = descendants();
    for (BComponent c : all) if (c instanceof BIService) ((BIService)c).serviceStarted();
    for (BComponent c : descendants()) if (!c.running) { c.running = true; c.started(); }
    for (BComponent c : descendants()) c.stationStarted();
    for (BComponent c : descendants()) c.atSteadyState();
  }

  void stopAll() throws Exception
  {
    List<BComponent> all = descendants();
    for (BComponent c : all) { c.stopped(); c.running = false; }
    for (BComponent c : all) if (c instanceof BIService) ((BIService)c).serviceStopped();
  }

  /** This component and every component below it, top-down. */
  List<BComponent> descendants()
  {
    List<BComponent> list = new ArrayList<BComponent>();
    list.add(this);
    for (BComponent c : getChildren(BComponent.class)) list.addAll(c.descendants());
    return list;
  }

  public boolean isMounted()
  {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c == Sys.station;
  }

  public BOrd getOrdInSession()
  {
    StringBuilder sb = new StringBuilder();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) sb.insert(0, "/" + c.getName());
    return BOrd.make("station:|slot:" + (sb.length() == 0 ? "/" : sb.toString()));
  }

  /////////////////////////////////////////////////////////////////
  // Actions and links
  /////////////////////////////////////////////////////////////////

  /** Runs the action; an ASYNC one is posted, and runs here only when post returns null. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    Action a = (Action)getSlot(action.getName());
    if ((getFlags(a) & Flags.ASYNC) != 0 && post(a, arg, cx) != null) return null;
    return runAction(a, arg, cx);
  }

  /** Queues an ASYNC action; null means it was not queued. */
  public IFuture post(Action action, BValue arg, Context cx) { return null; }

  /** Calls do&lt;Name&gt; at once, then the actions that links from this action target. */
  public BValue runAction(Action action, BValue arg, Context cx)
  {
    String name = action.getName();
    String method = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Object result = null;
    try
    {
      for (Method m : getClass().getMethods())
      {
        if (!m.getName().equals(method)) continue;
        Class<?>[] p = m.getParameterTypes();
        if (p.length == 2) result = m.invoke(this, arg, cx);
        else if (p.length == 1) result = m.invoke(this, p[0] == Context.class ? cx : arg);
        else result = m.invoke(this);
        break;
      }
    }
    catch (InvocationTargetException e) { throw new RuntimeException(e.getCause()); }
    catch (IllegalAccessException e) { throw new IllegalStateException(e); }

    if (Sys.station != null)
      for (BComponent target : Sys.station.descendants())
        for (BLink link : target.getChildren(BLink.class))
          if (link.getSourceSlotName().equals(name) && link.getSourceOrd().toString().equals(getOrdInSession().toString()))
            target.invoke((Action)target.getSlot(link.getTargetSlotName()), null, cx);
    return result instanceof BValue ? (BValue)result : null;
  }

  /////////////////////////////////////////////////////////////////
  // Subscription: a subscribed component sends its events to its subscribers.
  /////////////////////////////////////////////////////////////////

  public boolean isSubscribed() { return !subscribers.isEmpty(); }

  /** Called when the first subscriber comes. */
  protected void subscribed() throws Exception {}

  /** Called when the last subscriber goes. */
  protected void unsubscribed() throws Exception {}

  void subscribe(Subscriber s) throws Exception
  {
    if (subscribers.contains(s)) return;
    subscribers.add(s);
    if (subscribers.size() == 1) subscribed();
  }

  void unsubscribe(Subscriber s) throws Exception
  {
    if (subscribers.remove(s) && subscribers.isEmpty()) unsubscribed();
  }

  private void fire(int id, Slot slot)
  {
    for (Subscriber s : subscribers) s.event(new BComponentEvent(id, this, slot));
  }

  private volatile boolean running;
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
}
