/*
 * Tests the gateway's device manager and the schedule import manager against an IqTestStation that
 * setUp builds fresh for each test and tearDown closes. Each test sets discovery options where
 * needed, runs Discover through a manager's controller, waits for the job and renders the learned
 * rows' slots into one string to compare. Add is then checked by reading back what the gateway or
 * device holds.
 */
package com.welnodor.iqtcp.ui;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.BIq3Device;
import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGenericDevice;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.IqTestStation;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIq3ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqScheduleImportExt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.driver.BDevice;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.security.BPassword;
import javax.baja.sys.BComplex;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.mgr.BAbstractManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqManagerTest
{
  @Before
  public void setUp() throws Exception
  {
    station = new IqTestStation();
    gateway = station.gateway();
  }

  @After
  public void tearDown() throws Exception { station.close(); }

  @Test
  public void discoverDevices() throws Exception
  {
    // In local mode the three devices report lan 0, while all mode reports the same devices at lan
    // 1 and adds Store-5 at lan 5.
    assertEquals("Boiler-House 0 1 58 2.10 | AHU-1 0 2 113 3.10 | Chiller 0 7 52 1.50 | ", discover("local", 0));
    assertEquals("Store-5 5 3 58 2.20 | ", discover("single", 5));
    assertEquals("Boiler-House 1 1 58 2.10 | AHU-1 1 2 113 3.10 | Chiller 1 7 52 1.50 | Store-5 5 3 58 2.20 | ",
      discover("all", 0));
  }

  @Test
  public void lanOutOfRangeIsRefused() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The refusal is printed, not thrown, so standard output is captured with autoflush and
    // restored in the finally block.
    System.setOut(new PrintStream(printed, true));
    try
    {
      // 127 and -1 lie just above and just below the accepted range of 0 to 126.
      for (int lan : new int[] { 127, -1 })
      {
        printed.reset();
        // Null comes from learn, which returns null when Discover started no job.
        assertNull(discover("single", lan));
        assertEquals("Discover: The LAN must be a number from 0 to 126", printed.toString().trim());
      }
    }
    finally { System.setOut(out); }
  }

  @Test
  public void addLearnedDevicesOnce() throws Exception
  {
    discover("all", 0);
    // Add runs twice, yet the expected list holds each device once, so on the second run the
    // learn's isExisting must match every learned row to a device already added.
    deviceManager.getController().doAdd(null);
    deviceManager.getController().doAdd(null);
    StringBuilder sb = new StringBuilder();
    for (BDevice device : gateway.getDevices())
      sb.append(device.getName()).append(' ').append(device.getClass().getSimpleName()).append(' ')
        .append(device.get("lan")).append(' ').append(device.get("os")).append(' ')
        .append(device.get("model")).append(' ').append(device.get("version")).append(" | ");
    // Device names come from the identifiers with the hyphen escaped as $2d; AHU-1 is made as a
    // BIq3Device, the others as generic devices.
    assertEquals("Boiler$2dHouse BIqGenericDevice 1 1 58 2.10 | AHU$2d1 BIq3Device 1 2 113 3.10 | "
      + "Chiller BIqGenericDevice 1 7 52 1.50 | Store$2d5 BIqGenericDevice 5 3 58 2.20 | ", sb.toString());
  }

  @Test
  public void pinEditor() throws Exception
  {
    BIqDevice device = new BIqGenericDevice();
    device.setPin(BPassword.make("4321"));
    BIqPinFE editor = new BIqPinFE();
    editor.loadValue(device.getPin(), null);
    BTextField field = (BTextField)editor.getContent();
    assertEquals("4321", field.getText());
    field.setText("1234");
    assertEquals(BPassword.make("1234"), editor.saveValue(null));
    for (String bad : new String[] { "12a4", "12345" })
    {
      field.setText(bad);
      try { editor.saveValue(null); fail(bad); }
      catch (CannotSaveException e) { assertEquals("The PIN must be a number from 0 to 9999", e.getMessage()); }
    }
    // Two digits are accepted but give BPassword.DEFAULT rather than an error.
    field.setText("12");
    assertEquals(BPassword.DEFAULT, editor.saveValue(null));
    // leading zeros survive a save, a reopen and a second save
    field.setText("0042");
    editor.loadValue(editor.saveValue(null), null);
    assertEquals(BPassword.make("0042"), editor.saveValue(null));
  }

  @Test
  public void discoverAndAddSchedules() throws Exception
  {
    String[] expected = {
      "Office heating north wing Z1 | Meeting rooms ventilation Z2 | Corridor and stair lighting Z3 | ",
      "Heating Z1 | Lights Z2 | " };
    // The devices, expected lists and import types are paired by index: the IQ3 device expects
    // three schedules and IQ3 import extensions, the generic device two and IQ2 extensions.
    BIqDevice[] devices = { station.device(gateway, new BIq3Device(), 1, 2), station.device(gateway, new BIqGenericDevice(), 1, 1) };
    Class<?>[] importTypes = { BIq3ScheduleImportExt.class, BIq2ScheduleImportExt.class };
    for (int i = 0; i < 2; i++)
    {
      BIqScheduleImportManager manager = new BIqScheduleImportManager();
      manager.loadValue(devices[i].getSchedules(), null);
      assertEquals(expected[i], learn(manager, "pointName", "id"));

      manager.getController().doAdd(null);
      BBooleanSchedule[] schedules = devices[i].getSchedules().getChildren(BBooleanSchedule.class);
      // Every learned schedule is added, so the count equals the rows listed above.
      assertEquals(i == 0 ? 3 : 2, schedules.length);
      BIqScheduleImportExt ext = (BIqScheduleImportExt)schedules[0].get("importExt");
      assertEquals(importTypes[i], ext.getClass());
      assertEquals("Z1", ext.getId());
      // The name is the learned point name plus " Import", with spaces escaped as $20.
      assertEquals(i == 0 ? "Office$20heating$20north$20wing$20Import" : "Heating$20Import", schedules[0].getName());
    }
  }

  private String discover(String mode, int lan) throws Exception
  {
    BIqDeviceDiscoverOption option = new BIqDeviceDiscoverOption();
    option.setLocal(mode.equals("local"));
    option.setSingle(mode.equals("single"));
    option.setAll(mode.equals("all"));
    gateway.setDiscoverOption(option);
    BIqDeviceDiscoverConfig config = new BIqDeviceDiscoverConfig();
    config.setLan(lan);
    gateway.setDiscoverDeviceConfig(config);
    // The manager is loaded only after the option and config are set on the gateway, so Discover
    // sees them.
    deviceManager.loadValue(gateway, null);
    return learn(deviceManager, "identifier", "lan", "os", "model", "version");
  }

  // Runs the manager's Discover as a user would and lists the learned rows, or null without a job.
  private static String learn(BAbstractManager manager, String... slots) throws Exception
  {
    manager.getController().doDiscover(null);
    if (manager.getLearn().getJob() == null) return null;
    // Waits at most 30000 ms for the job; the extra 300 ms gives the roots time to be updated
    // after the job ends, so they are not read too early.
    manager.getLearn().getJob().join(30000);
    Thread.sleep(300);
    StringBuilder sb = new StringBuilder();
    for (Object row : manager.getLearn().getRoots())
    {
      // Each slot value is followed by a space and each row ends with "| ", the format the
      // expected strings use.
      for (String slot : slots) sb.append(((BComplex)row).get(slot)).append(' ');
      sb.append("| ");
    }
    return sb.toString();
  }

  private IqTestStation station;
  private BIqTcpGateway gateway;
  /**
   * JUnit makes a new test instance per test method, so every test gets a new manager.
   */
  private final BIqGatewayDeviceManager deviceManager = new BIqGatewayDeviceManager();
}
