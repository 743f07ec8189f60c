package com.welnodor.iqtcp.ui;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.*;
import com.welnodor.iqtcp.job.*;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.baja.driver.BDevice;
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
  IqTestStation st;
  BIqTcpGateway gw;
  BIqGatewayDeviceManager mgr = new BIqGatewayDeviceManager();

  @Before public void start() throws Exception { st = new IqTestStation(); gw = st.gateway(); }
  @After public void stop() throws Exception { st.close(); }

  // Runs the manager's Discover and lists the learned rows' slots.
  static String learn(BAbstractManager m, String... slots) throws Exception
  {
    m.getController().doDiscover(null);
    if (m.getLearn().getJob() == null) return null;
    m.getLearn().getJob().join(30000);
    Thread.sleep(300);
    StringBuilder sb = new StringBuilder();
    for (Object r : m.getLearn().getRoots())
    {
      for (String s : slots) sb.append(((BComplex)r).get(s)).append(' ');
      sb.append("| ");
    }
    return sb.toString();
  }

  String discover(String mode, int lan) throws Exception
  {
    BIqDeviceDiscoverOption o = new BIqDeviceDiscoverOption();
    o.setLocal(mode.equals("local"));
    o.setSingle(mode.equals("single"));
    o.setAll(mode.equals("all"));
    gw.setDiscoverOption(o);
    BIqDeviceDiscoverConfig c = new BIqDeviceDiscoverConfig();
    c.setLan(lan);
    gw.setDiscoverDeviceConfig(c);
    mgr.loadValue(gw, null);
    return learn(mgr, "identifier", "lan", "os", "model", "version");
  }

  @Test public void discoverDevices() throws Exception
  {
    assertEquals("Boiler-House 0 1 58 2.10 | AHU-1 0 2 113 3.10 | Chiller 0 7 52 1.50 | ", discover("local", 0));
    assertEquals("Store-5 5 3 58 2.20 | ", discover("single", 5));
    assertEquals("Boiler-House 1 1 58 2.10 | AHU-1 1 2 113 3.10 | Chiller 1 7 52 1.50 | Store-5 5 3 58 2.20 | ",
      discover("all", 0));
  }

  @Test public void lanOutOfRangeIsRefused() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try
    {
      for (int lan : new int[] { 127, -1 })
      {
        buf.reset();
        assertNull(discover("single", lan));
        assertEquals("Discover: The LAN must be a number from 0 to 126", buf.toString().trim());
      }
    }
    finally { System.setOut(out); }
  }

  @Test public void addLearnedDevicesOnce() throws Exception
  {
    discover("all", 0);
    mgr.getController().doAdd(null);
    mgr.getController().doAdd(null);
    StringBuilder sb = new StringBuilder();
    for (BDevice d : gw.getDevices())
      sb.append(d.getName()).append(' ').append(d.getClass().getSimpleName()).append(' ')
        .append(d.get("lan")).append(' ').append(d.get("os")).append(' ')
        .append(d.get("model")).append(' ').append(d.get("version")).append(" | ");
    assertEquals("Boiler$2dHouse BIqGenericDevice 1 1 58 2.10 | AHU$2d1 BIq3Device 1 2 113 3.10 | "
      + "Chiller BIqGenericDevice 1 7 52 1.50 | Store$2d5 BIqGenericDevice 5 3 58 2.20 | ", sb.toString());
  }

  @Test public void pinEditor() throws Exception
  {
    BIqDevice d = new BIqGenericDevice();
    d.setPin(BPassword.make("4321"));
    BIqPinFE fe = new BIqPinFE();
    fe.loadValue(d.getPin(), null);
    BTextField f = (BTextField)fe.getContent();
    assertEquals("4321", f.getText());
    f.setText("1234");
    assertEquals(BPassword.make("1234"), fe.saveValue(null));
    for (String bad : new String[] { "12a4", "12345" })
    {
      f.setText(bad);
      try { fe.saveValue(null); fail(bad); }
      catch (CannotSaveException e) { assertEquals("The PIN must be a number from 0 to 9999", e.getMessage()); }
    }
    f.setText("12");
    assertEquals(BPassword.DEFAULT, fe.saveValue(null));
  }

  @Test public void discoverSchedules() throws Exception
  {
    String[] expected = {
      "Office heating north wing Z1 | Meeting rooms ventilation Z2 | Corridor and stair lighting Z3 | ",
      "Heating Z1 | Lights Z2 | " };
    BIqDevice[] devices = { st.device(gw, new BIq3Device(), 1, 2), st.device(gw, new BIqGenericDevice(), 1, 1) };
    for (int i = 0; i < 2; i++)
    {
      BIqScheduleImportManager m = new BIqScheduleImportManager();
      m.loadValue(devices[i].getSchedules(), null);
      assertEquals(expected[i], learn(m, "pointName", "id"));
    }
  }
}
