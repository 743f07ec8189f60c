// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

/** What happened to a subscribed component. */
public final class BComponentEvent extends BObject
{
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_RENAMED = 3;

  public BComponentEvent(int id, BComponent source, Slot slot) { this.id = id; this.source = source; this.slot = slot; }
  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSlot() { return slot; }

  private final int id;
  private final BComponent source;
  private final Slot slot;
}
