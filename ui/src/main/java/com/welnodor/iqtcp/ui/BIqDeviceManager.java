/*
 * Abstract base for the IQ device managers. It holds a lexicon for dialog text and a device icon
 * for learned rows. It also holds one set of table column objects that subclasses combine into
 * their device and learn tables. Standard device columns come from BDevice properties, and the
 * IQ-specific columns come from BIqDevice properties.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;

public abstract class BIqDeviceManager 
  extends BDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqDeviceManager.class);
  
  static Lexicon lex     = Lexicon.make(BIqDeviceManager.class);
  static BImage stationIcon = BImage.make("module://icons/x16/device.png");
  
/////////////////////////////////////////////////////////////////
// Columns
/////////////////////////////////////////////////////////////////

  MgrColumn colName     = new MgrColumn.Name();
  MgrColumn colType     = new MgrColumn.Type();

  MgrColumn colStatus         = new MgrColumn.Prop(BDevice.status);
  MgrColumn colEnabled        = new MgrColumn.Prop(BDevice.enabled, 3);
  MgrColumn colHealth         = new MgrColumn.Prop(BDevice.health, 0);
 
  /**
   * These are package-visible instance fields, so subclass models and learn code fill cells
   * through the same column objects.
   */
  MgrColumn colLan   = new MgrColumn.Prop(BIqDevice.lan, 1);
  MgrColumn colOs    = new MgrColumn.Prop(BIqDevice.os, 1);
  MgrColumn colModel    = new MgrColumn.Prop(BIqDevice.model, 5);
  MgrColumn colPin       = new MgrColumn.Prop(BIqDevice.pin, 3);
  MgrColumn colVersion    = new MgrColumn.Prop(BIqDevice.version, 5);

}
