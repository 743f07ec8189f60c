/*
 * Runs a station in-process and drives the iQ TCP driver from a line-based command stream, the way
 * an operator would through Workbench. main reads standard input one line at a time and skips
 * blank lines and lines starting with #. It stops at quit or at end of input, and hands every
 * other line, split on whitespace, to run. The constructor builds Services with a UserService,
 * Drivers and Schedules, then starts the station before any command runs. Commands share the
 * drivers and schedules folders and the two manager views, so gateway must come before discover,
 * discover before add, and gateway or tcp before any command naming a device.
 */
package com.welnodor.iqtcp.example;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.BIqTcpNetwork;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.enums.BIq2TimeZoneEnum;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.point.BIqBooleanProxyExt;
import com.welnodor.iqtcp.point.BIqEnumProxyExt;
import com.welnodor.iqtcp.point.BIqNumericProxyExt;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqStringProxyExt;
import com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqBooleanSchedule;
import com.welnodor.iqtcp.schedule.BIqScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqWeeklyScheduleExport;
import com.welnodor.iqtcp.ui.BIqGatewayDeviceManager;
import com.welnodor.iqtcp.ui.BIqPinFE;
import com.welnodor.iqtcp.ui.BIqScheduleImportManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.security.BPassword;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BTextField;
import javax.baja.user.BUserService;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

/**
 * Does the host's part: a running station with a user service, and one command a line from
 * standard input, driving the driver as the station and Workbench would. See the README for the
 * commands.
 */
public class IqTcpStation
{
  public static void main(String[] args) throws Exception
  {
    IqTcpStation host = new IqTcpStation(System.out);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    // The line is trimmed for the quit test and again before splitting, so leading spaces never
    // give an empty first token. A # only marks a comment when it is the very first character of
    // the untrimmed line.
    for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine())
    {
      if (line.trim().isEmpty() || line.startsWith("#")) continue;
      // An exception from one command is printed and the loop goes on. This includes an
      // ArrayIndexOutOfBoundsException from a missing argument and a NumberFormatException from a
      // bad number.
      try { host.run(line.trim().split("\\s+")); }
      catch (Exception e) { System.out.println("error: " + e); }
    }
    // Reached after quit or at end of input.
    host.station.stop();
  }

  public IqTcpStation(PrintStream out) throws Exception
  {
    this.out = out;
    BComponent services = new BComponent();
    services.add("UserService", new BUserService());
    station.add("Services", services);
    station.add("Drivers", drivers);
    station.add("Schedules", schedules);
    // Commands add their components after this point, into the already started station.
    station.start();
  }

  /**
   * Dispatches on a[0], and the other tokens are positional arguments. A missing argument throws,
   * and main reports the exception.
   */
  public void run(String[] a) throws Exception
  {
    switch (a[0])
    {
      // Usage: gateway host port. The gateway is added under the fixed name Gateway, which
      // discover and add look up by that name.
      case "gateway":
      {
        BIqTcpGateway gateway = new BIqTcpGateway();
        gateway.setIpAddress(BIqIpAddress.make(a[1], Integer.parseInt(a[2])));
        drivers.add("Gateway", gateway);
        // Waits up to 5000 ms for cnc to become nonzero, then prints whatever it has. So cnc=0 in
        // the output means no nonzero value appeared in time.
        waitFor(() -> gateway.getCnc() != 0, 5000);
        out.println("gateway " + gateway.getStatus() + " cnc=" + gateway.getCnc());
        break;
      }
      case "tcp":
      {
        // Usage: tcp name host port lan os. The TcpNetwork is created on first use, and every
        // later tcp device is added to that same network.
        if (drivers.get("TcpNetwork") == null) drivers.add("TcpNetwork", new BIqTcpNetwork());
        BIqTcpDevice device = new BIqTcpDevice();
        device.setIpAddress(BIqIpAddress.make(a[2], Integer.parseInt(a[3])));
        device.setLan(Integer.parseInt(a[4]));
        device.setOs(Integer.parseInt(a[5]));
        // cnc is set to 0 first, so the wait below can tell when it turns nonzero.
        device.setCnc(0);
        ((BComponent)drivers.get("TcpNetwork")).add(a[1], device);
        waitFor(() -> device.getCnc() != 0, 5000);
        out.println(a[1] + " " + device.getStatus() + " cnc=" + device.getCnc());
        break;
      }
      case "discover":
      {
        BIqTcpGateway gateway = (BIqTcpGateway)drivers.get("Gateway");
        BIqDeviceDiscoverOption option = new BIqDeviceDiscoverOption();
        // Each flag is set from the mode word alone. Exactly one flag is true for local, single or
        // all, and any other word leaves all three false.
        option.setLocal(a[1].equals("local"));
        option.setSingle(a[1].equals("single"));
        option.setAll(a[1].equals("all"));
        gateway.setDiscoverOption(option);
        // Only single mode reads a LAN, from a[2], and stores it in the gateway's discover config.
        if (a[1].equals("single"))
        {
          BIqDeviceDiscoverConfig config = new BIqDeviceDiscoverConfig();
          config.setLan(Integer.parseInt(a[2]));
          gateway.setDiscoverDeviceConfig(config);
        }
        // Loads the gateway into the device manager as its view would be opened, so the following
        // Discover and a later add act on this gateway.
        deviceManager.loadValue(gateway, null);
        // Each learned root is printed through slots(), so only the listed slots it actually has
        // show up.
        if (learn(deviceManager))
          for (Object entry : deviceManager.getLearn().getRoots()) out.println("learned " + slots((BComplex)entry));
        break;
      }
      case "add":
        // Runs the manager's Add, then lists each device now under the gateway together with its
        // type.
        deviceManager.getController().doAdd(null);
        for (BDevice d : ((BIqTcpGateway)drivers.get("Gateway")).getDevices())
          out.println(d.getName() + " " + d.getType() + " " + slots(d));
        break;
      case "pin":
      {
        BIqDevice device = device(a[1]);
        BIqPinFE editor = new BIqPinFE();
        // The code, or an empty string when none is given, is typed into the PIN field editor so
        // that the editor's own checks apply.
        editor.loadValue(device.getPin(), null);
        ((BTextField)editor.getContent()).setText(a.length > 2 ? a[2] : "");
        try
        {
          // saveValue throws CannotSaveException for a code the editor refuses, and in that case
          // setPin is skipped and the device keeps its previous PIN.
          device.setPin((BPassword)editor.saveValue(null));
          out.println(a[1] + " pin saved: " + device.getPinCode());
        }
        catch (CannotSaveException e) { out.println(a[1] + " pin refused: " + e.getMessage()); }
        break;
      }
      case "point":
      {
        // Usage: point device name type [item]. The words boolean, numeric and enum pick their
        // proxy ext, and any other word, string included, gives a string ext.
        BIqProxyExt ext = a[3].equals("boolean") ? new BIqBooleanProxyExt() : a[3].equals("numeric") ? new BIqNumericProxyExt()
          : a[3].equals("enum") ? new BIqEnumProxyExt() : new BIqStringProxyExt();
        ext.setItem(a.length > 4 ? a[4] : "");
        BControlPoint point = new BControlPoint();
        point.add("proxyExt", ext);
        device(a[1]).getPoints().add(a[2], point);
        // A new Subscriber subscribes the point, and the ext's status and fault cause are printed
        // right after.
        new Subscriber().subscribe(point);
        out.println(a[2] + " " + ext.getType() + " " + ext.getItem() + " subscribed: " + ext.getStatus() + " " + ext.getFaultCause());
        break;
      }
      case "read":
        // Usage: read device point. Forces one read of the ext, then prints out and the ext
        // status.
        ext(a).forceRead();
        printPoint(a);
        break;
      case "poll":
        // Usage: poll device point. The 1500 ms sleep covers at least one cycle of the 1000 ms
        // fast group. A newly created group of any rate polls once straight away because its first
        // delay is 0.
        device(a[1]).subcribeToPollGroup(ext(a));
        Thread.sleep(1500);
        printPoint(a);
        break;
      case "write":
      {
        BIqProxyExt ext = ext(a);
        // The value is parsed according to the ext kind. Boolean.parseBoolean yields false for any
        // text other than true in any case, and enum takes an ordinal such as 2.
        BStatusValue v = ext instanceof BIqBooleanProxyExt ? new BStatusBoolean(Boolean.parseBoolean(a[3]))
          : ext instanceof BIqNumericProxyExt ? new BStatusNumeric(Double.parseDouble(a[3]))
          : ext instanceof BIqEnumProxyExt ? new BStatusEnum(BDynamicEnum.make(Integer.parseInt(a[3]))) : new BStatusString(a[3]);
        point(a).set(v);
        out.println("written: " + ext.getWriteValue() + " " + ext.getFaultCause());
        printPoint(a);
        break;
      }
      // Usage: schedules device. Loads the device's schedule ext into the import manager and runs
      // its Discover.
      case "schedules":
        scheduleManager.loadValue(device(a[1]).getSchedules(), null);
        if (learn(scheduleManager))
          for (Object entry : scheduleManager.getLearn().getRoots()) out.println("learned " + slots((BComplex)entry));
        break;
      case "import":
      {
        BIqDevice device = device(a[1]);
        // Usage: import device id [zone]. When no schedule with that import id exists yet, it is
        // discovered and added through the schedule manager and then looked up again.
        if (importExt(device, a[2]) == null)
        {
          scheduleManager.loadValue(device.getSchedules(), null);
          learn(scheduleManager);
          scheduleManager.getController().doAdd(null);
        }
        BIqScheduleImportExt ext = importExt(device, a[2]);
        // Zone 1 gives alternateEvent and any other number gives defaultEvent. The cast throws
        // ClassCastException unless the ext is an IQ2 import ext.
        if (a.length > 3) ((BIq2ScheduleImportExt)ext).setEventType(BIq2TimeZoneEnum.make(Integer.parseInt(a[3])));
        ext.execute();
        out.println("import " + ext.getSubordinate().getName() + " " + ext.getStatus() + " " + ext.getFaultCause());
        // The subordinate is printed day by day, so the output shows the intervals it holds after
        // the import.
        printWeek((BBooleanSchedule)ext.getSubordinate());
        break;
      }
      case "export":
      {
        BIqDevice device = device(a[1]);
        // Usage: export device id day hh:mm-hh:mm. For example, export c1 3 monday 08:00-17:30
        // works on the station schedule Schedules/c1_3.
        String name = a[1] + "_" + a[2];
        // The schedule and its export are created only on the first export of a name. Later
        // exports of that name only change one day of the existing schedule.
        if (schedules.get(name) == null)
        {
          schedules.add(name, new BIqBooleanSchedule());
          BIqWeeklyScheduleExport export = new BIqWeeklyScheduleExport();
          export.setId(a[2]);
          // the start day of the device's imports: W1 is monday on an IQ3
          if (device.isIq3Controller()) export.setStartDayOfTheWeek(BWeekday.monday);
          // The schedule is added to the station first, so that it has an ord to give the export.
          export.setSupervisorOrd(((BComponent)schedules.get(name)).getOrdInSession());
          device.getSchedules().add(name, export);
        }
        BDaySchedule day = ((BBooleanSchedule)schedules.get(name)).get(BWeekday.make(a[3]));
        // Splitting 08:00-17:30 on - and : gives 08, 00, 17 and 30, the start and finish hours and
        // minutes. Seconds are always 0.
        String[] times = a[4].split("[-:]");
        // Clearing first leaves the day with only the one true interval given here.
        day.clear();
        day.add(BTime.make(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0),
          BTime.make(Integer.parseInt(times[2]), Integer.parseInt(times[3]), 0), new BStatusBoolean(true));
        BIqWeeklyScheduleExport export = (BIqWeeklyScheduleExport)device.getSchedules().get(name);
        // Waits up to 8000 ms for a success or failure timestamp. On a repeat export to the same
        // name a timestamp from the earlier run is already set, so the wait ends at once.
        waitFor(() -> export.getLastSuccess().getMillis() > 0 || export.getLastFailure().getMillis() > 0, 8000);
        out.println("export " + export.getStatus() + " " + export.getFaultCause());
        break;
      }
      case "timesync":
        // Usage: timesync. Invokes the time-sync action of each iQ network under Drivers.
        for (BIqNetwork network : drivers.getChildren(BIqNetwork.class)) network.getTimeSync().sync();
        out.println("time sent");
        break;
      case "print":
        // Usage: print path. Builds the ord station:|slot: followed by the argument, resolves it
        // against the station and prints the result through slots().
        out.println(slots((BComplex)BOrd.make("station:|slot:" + a[1]).resolve(station).get()));
        break;
      default:
        out.println("unknown command " + a[0]);
    }
  }

  // The manager's Discover; false when no job was submitted.
  private boolean learn(BAbstractManager manager) throws Exception
  {
    // Keeping the previous job lets a Discover that submits nothing new be told apart from a new
    // job.
    BJob before = manager.getLearn().getJob();
    manager.getController().doDiscover(null);
    MgrLearn learn = manager.getLearn();
    if (learn.getJob() == null || learn.getJob() == before) return false;
    // Waits at most 30000 ms, so the state printed below can still be a running job. A further 300
    // ms pause comes before the print.
    learn.getJob().join(30000);
    Thread.sleep(300);
    out.println("job " + learn.getJob().getJobState());
    return true;
  }

  private BIqDevice device(String name)
  {
    // Searches the devices of every iQ network under Drivers, so gateway and TCP devices share one
    // name space and the first match wins. An unknown name throws IllegalArgumentException.
    for (BIqNetwork network : drivers.getChildren(BIqNetwork.class))
      for (BDevice d : network.getDevices())
        if (d.getName().equals(name)) return (BIqDevice)d;
    throw new IllegalArgumentException("no device " + name);
  }

  // The import ext of the device's schedule that reads the time zone, added by the schedule manager.
  private static BIqScheduleImportExt importExt(BIqDevice device, String id)
  {
    // Compares the id of the importExt slot on each boolean schedule under the device's schedule
    // ext, and returns null when none matches.
    for (BBooleanSchedule schedule : device.getSchedules().getChildren(BBooleanSchedule.class))
      if (((BIqScheduleImportExt)schedule.get("importExt")).getId().equals(id)) return (BIqScheduleImportExt)schedule.get("importExt");
    return null;
  }

  /**
   * a[1] names the device and a[2] the point, as in the read, poll and write commands.
   */
  private BControlPoint point(String[] a) { return (BControlPoint)device(a[1]).getPoints().get(a[2]); }
  private BIqProxyExt ext(String[] a) { return (BIqProxyExt)point(a).getProxyExt(); }

  private void printPoint(String[] a)
  {
    BIqProxyExt ext = ext(a);
    out.println(a[2] + " out=" + point(a).getOut() + " ext=" + ext.getStatus() + " " + ext.getFaultCause());
  }

  private void printWeek(BBooleanSchedule schedule)
  {
    // Starts at Sunday and steps through next() seven times, printing one line per day with each
    // interval as start-finish.
    BWeekday day = BWeekday.sunday;
    for (int i = 0; i < 7; i++, day = day.next())
    {
      StringBuilder sb = new StringBuilder(day.getTag());
      for (BTimeSchedule t : schedule.get(day).getChildren(BTimeSchedule.class))
        sb.append(' ').append(t.getStart()).append('-').append(t.getFinish());
      out.println(sb);
    }
  }

  private static String slots(BComplex c)
  {
    // Prints the name, then only those of the fixed slot names that c actually has as name=value,
    // then each child component as name:type.
    StringBuilder sb = new StringBuilder(String.valueOf(c.getName()));
    for (String name : new String[] { "status", "cnc", "identifier", "lan", "os", "model", "version", "pointName", "id", "item", "out", "faultCause" })
    {
      BValue v = c.get(name);
      if (v != null) sb.append(' ').append(name).append('=').append(v);
    }
    for (BComponent kid : c.getChildren(BComponent.class)) sb.append(' ').append(kid.getName()).append(':').append(kid.getType());
    return sb.toString();
  }

  private void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException
  {
    // Checks the condition every 50 ms until it holds or the time runs out. It returns silently
    // either way, so callers print the state to show which.
    for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
  }

  private final PrintStream out;
  final BStation station = new BStation();
  private final BComponent drivers = new BComponent();
  private final BComponent schedules = new BComponent();
  /**
   * Both managers live as long as the host, so the entries learned by one command are still there
   * for a later add or import.
   */
  private final BIqGatewayDeviceManager deviceManager = new BIqGatewayDeviceManager();
  private final BIqScheduleImportManager scheduleManager = new BIqScheduleImportManager();
}
