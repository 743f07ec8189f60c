// Stand-in for the host framework: only what this project calls.
package javax.baja.sys;

public final class BWeekday extends BFrozenEnum
{
  public static final BWeekday sunday = new BWeekday(0, "sunday");
  public static final BWeekday monday = new BWeekday(1, "monday");
  public static final BWeekday tuesday = new BWeekday(2, "tuesday");
  public static final BWeekday wednesday = new BWeekday(3, "wednesday");
  public static final BWeekday thursday = new BWeekday(4, "thursday");
  public static final BWeekday friday = new BWeekday(5, "friday");
  public static final BWeekday saturday = new BWeekday(6, "saturday");
  private static final BWeekday[] DAYS = { sunday, monday, tuesday, wednesday, thursday, friday, saturday };

  public static BWeekday make(int ordinal) { return DAYS[ordinal]; }
  public static BWeekday make(String tag)
  {
    for (BWeekday d : DAYS) if (d.getTag().equals(tag)) return d;
    throw new IllegalArgumentException(tag);
  }
  private BWeekday(int ordinal, String tag) { super(ordinal, tag); }
  public BWeekday next() { return DAYS[(getOrdinal() + 1) % 7]; }
}
