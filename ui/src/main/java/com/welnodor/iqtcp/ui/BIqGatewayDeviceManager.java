/*
 * Manages the devices under an IQ TCP gateway or its device folder, and adds device discovery into
 * the learn table. The Controller asks the user for a discovery mode, stores the choice on the
 * network and submits a discovery job. The manager then follows that job through component events
 * and rebuilds the learn table whenever the job's learned-device slot count grows, with a final
 * rebuild when the job completes. The shared kids counter must be reset before each new job. State
 * keeps the job across manager reloads.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIq3Device;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.welnodor.iqtcp.BIqGatewayDeviceFolder;
import com.welnodor.iqtcp.BIqGenericDevice;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.job.BIqLearnDeviceEntry;
import com.welnodor.iqtcp.job.BIqLearnDevicesJob;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.driver.ui.device.DeviceState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType
(
  agent=@AgentOn(
    types={
      "isoftIqTcp:IqTcpGateway",
      "isoftIqTcp:IqGatewayDeviceFolder"
    }
  )
)
public class BIqGatewayDeviceManager 
  extends BIqDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqGatewayDeviceManager.class);
  
  // A folder hands back its network cast to the gateway type, the gateway itself is returned
  // directly, and any other value gives null. These two cases match the agent types declared on
  // the class.
  public BIqTcpGateway getNetwork()
  {
    BObject owner = getCurrentValue();
    if (owner instanceof BIqGatewayDeviceFolder)
      return (BIqTcpGateway)((BIqGatewayDeviceFolder)owner).getNetwork();
    else if (owner instanceof BIqTcpGateway)
      return (BIqTcpGateway)owner;
    
    return null;
  }
  
  // After the base class has loaded the value, any job already attached to the learn pane is shown
  // in the learn table.
  public void doLoadValue(BObject obj, Context cx)
  {
    super.doLoadValue(obj, cx);
    updateLearnData();
  }
  
  // Replaces the learn table roots with every BIqLearnDeviceEntry child of the job's
  // learned-devices component. Does nothing when no job is attached.
  void updateLearnData()
  {
    BIqLearnDevicesJob learnJob = (BIqLearnDevicesJob)getLearn().getJob();
    if(learnJob != null)
    {
      getLearn().updateRoots(learnJob.getLearnedDevices().getChildren(BIqLearnDeviceEntry.class));
    }
  }
  
  public void handleComponentEvent(BComponentEvent event) 
  {
    super.handleComponentEvent(event);
    BJob job = getLearn().getJob();
    // Only events raised by the current learn job are considered here; the base class has already
    // handled every event.
    if (job != null & event.getSourceComponent() == job)
    {
      // Rebuilds only when the slot count exceeds the highest count seen so far. For example, with
      // kids at 2, a count of 3 sets kids to 3 and rebuilds, while a repeated event at 3 does
      // nothing.
      if (((BIqLearnDevicesJob)job).getLearnedDevices().getSlotCount() > kids)
      {
        kids = ((BIqLearnDevicesJob)job).getLearnedDevices().getSlotCount();
        updateLearnData();
      }
    }
  }
  
  protected MgrModel makeModel() { return new Model(this); }
  protected MgrLearn makeLearn() { return new Learn(this); }
  protected MgrController makeController() { return new Controller(this); }
  protected MgrState makeState() { return new State(); }  
  

  class Model extends DeviceModel
  {
    Model(BIqGatewayDeviceManager manager) { super(manager); }
    
    protected MgrColumn[] makeColumns() { return cols; }
    
    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] 
      {
        MgrTypeInfo.make(BIqGenericDevice.TYPE),
        MgrTypeInfo.make(BIq3Device.TYPE)
      };
    }

  }
  
  class Learn extends MgrLearn
  {
    public Learn(BDeviceManager manager) { super(manager); }
    
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] 
      {
        new MgrColumn.Name(), 
        new MgrColumn.Prop(BIqLearnDeviceEntry.identifier), 
        new MgrColumn.Prop(BIqLearnDeviceEntry.lan), 
        new MgrColumn.Prop(BIqLearnDeviceEntry.os), 
        new MgrColumn.Prop(BIqLearnDeviceEntry.model), 
        new MgrColumn.Prop(BIqLearnDeviceEntry.version) 
      };
    }
    
    /**
     * The two listed ordinals map to BIq3Device and every other ordinal maps to BIqGenericDevice.
     * For example, an entry with ordinal 113 suggests only the IQ3 type.
     */
    public MgrTypeInfo[] toTypes(Object discovery) throws Exception
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      switch(learnEntry.getModel().getOrdinal()) {
      // model ordinals handled by the IQ3 device type
      case 113:
      case 118:
        return MgrTypeInfo.makeArray(BIq3Device.TYPE);
      default:
        return MgrTypeInfo.makeArray(BIqGenericDevice.TYPE);
      }
       
    }
    
    
    public void toRow(Object discovery, MgrEditRow row) throws Exception
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      // The identifier is escaped so it can serve as a slot name. Lan and os are wrapped as
      // BInteger and version as BString to fit the property cells.
      row.setDefaultName(SlotPath.escape(learnEntry.getIdentifier()));
      
      row.setCell(colLan, BInteger.make(learnEntry.getLan()));
      row.setCell(colOs, BInteger.make(learnEntry.getOs()));
      row.setCell(colModel, learnEntry.getModel());
      row.setCell(colVersion, BString.make(learnEntry.getVersion()));
    }
    
    /**
     * An entry counts as already added when a gateway device has the same lan and os, whatever its
     * name. For example, an entry with lan 5 and os 3 matches a device with lan 5 and os 3, but
     * not one with lan 5 and os 4.
     */
    public boolean isExisting(Object discovery, BComponent comp)
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      if(!(comp instanceof BIqGatewayDevice))
          return false;
      BIqGatewayDevice d =(BIqGatewayDevice)comp;
      
      return d.getLan() == learnEntry.getLan() &&
           d.getOs() == learnEntry.getOs();
    }
    
    public BImage getIcon(Object discovery)
    {
      return stationIcon;
    }
    
    /**
     * Rebuilds once more when a device discovery job ends, so the table reflects the finished job
     * even if the last event brought no count increase.
     */
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);
      if (job instanceof BIqLearnDevicesJob)
        updateLearnData();
    }
  
  }
  
  class Controller extends DeviceController
  {
    Controller(BDeviceManager mgr) { super(mgr); }
    
    @Override
    public CommandArtifact doDiscover(Context cx) throws Exception 
    {
      // Zeroed before the new job exists, so the job's first entry, at count 1, passes the
      // comparison in handleComponentEvent.
      kids = 0;
      super.doDiscover(cx);
      // Works on a copy of the network's stored option, so the network changes only if the user
      // confirms and a job is about to be submitted.
      BIqDeviceDiscoverOption options = (BIqDeviceDiscoverOption)getNetwork().getDiscoverOption().newCopy();
     
      BEdgePane edgePane = new BEdgePane();
      BGridPane gridPane = new BGridPane(1);
      gridPane.add(null, new BLabel(lex.get("deviceManager.discover.select")));
      
      ToggleCommandGroup<ToggleCommand> commandGroup = new ToggleCommandGroup<ToggleCommand>();
      BRadioButton discLocal = new BRadioButton(commandGroup, lex.get("deviceManager.discover.local"));
      BRadioButton discSingle = new BRadioButton(commandGroup, lex.get("deviceManager.discover.single"));
      BRadioButton discAll = new BRadioButton(commandGroup, lex.get("deviceManager.discover.all"));
      
      // Preselects one button from the stored option: local takes precedence over single, and
      // single over all.
      if (options.getLocal())
        discLocal.setSelected(options.getLocal());
      else if (options.getSingle())
        discSingle.setSelected(options.getSingle());
      else
        discAll.setSelected(options.getAll());
      
      gridPane.add(null, discLocal);
      gridPane.add(null, discSingle);
      gridPane.add(null, discAll);
      
      edgePane.setCenter(new BBorderPane(gridPane));
      
      // Continues only when the dialog returns 1. Any other result ends discovery with nothing
      // saved or submitted.
      if (BDialog.open(getManager(), lex.get("deviceManager.discover.title"), new BBorderPane(edgePane), 3) == 1)
      {
        // Single mode needs a LAN address, so a second dialog asks for it, prefilled from the
        // network's stored discover config.
        if (discSingle.getSelected())
        {
          BIqDeviceDiscoverConfig config = (BIqDeviceDiscoverConfig)getNetwork().getDiscoverDeviceConfig().newCopy();
          BTextField lanAddress = new BTextField(Integer.toString(config.getLan()), 15);
          
          edgePane = new BEdgePane();
          gridPane = new BGridPane(1);
          gridPane.add(null, new BLabel(lex.get("deviceManager.discover.lanAddress")));
          gridPane.add(null, lanAddress);
          
          edgePane.setCenter(new BBorderPane(gridPane));
          
          int lanNo = 0;
          if (BDialog.open(getManager(), lex.get("deviceManager.discover.title"), new BBorderPane(edgePane), 3) == 1)
          {
            try
            {
              lanNo = Integer.parseInt(lanAddress.getText());
            }
            catch(NumberFormatException e)
            {
              BDialog.error(getManager(), lex.get("deviceManager.discover.title"), lex.get("deviceManager.discover.invalidRange"));
              return null;
            }
            
            // Accepts only values from 0 to 126. An input of 126 proceeds, while 127, -1 or
            // non-numeric text shows the invalidRange error and returns without touching the
            // network.
            if (lanNo < 0 || lanNo > 126) 
            {
              BDialog.error(getManager(), lex.get("deviceManager.discover.title"), lex.get("deviceManager.discover.invalidRange"));
              return null;
            }
            
            // Both the device config and the option receive the LAN, and both are stored on the
            // network before the job is submitted.
            config.setLan(lanNo);
            getNetwork().setDiscoverDeviceConfig(config);
            options.setLocal(discLocal.getSelected());
            options.setSingle(discSingle.getSelected());
            options.setAll(discAll.getSelected());
            options.setLan(lanNo);
            getNetwork().setDiscoverOption(options);
            // The returned job becomes the learn job, which the event and completion handlers then
            // follow.
            getManager().getLearn().setJob(getNetwork().submitDeviceDiscoveryJob(options));
          }
        }
        else
        {
          // Local and all modes skip the LAN prompt and keep whatever LAN the copied option
          // already holds.
          options.setLocal(discLocal.getSelected());
          options.setSingle(discSingle.getSelected());
          options.setAll(discAll.getSelected());
          getNetwork().setDiscoverOption(options);
          getManager().getLearn().setJob(getNetwork().submitDeviceDiscoveryJob(options));
        }
      } 
      
      return null;
    }
  } 
  
  // Saves the learn job with the manager state and reattaches it on restore only if it is still
  // mounted.
  class State extends DeviceState
  {
    BJob lastJob;
    protected void saveForType(BAbstractManager manager) 
    {   
      super.saveForType(manager);
      BIqGatewayDeviceManager mgr = (BIqGatewayDeviceManager)manager;
      lastJob = mgr.getLearn().getJob();
    }
  
    protected void restoreForType(BAbstractManager manager) 
    { 
      super.restoreForType(manager);
      BIqGatewayDeviceManager mgr = (BIqGatewayDeviceManager)manager;
      if (lastJob != null && lastJob.isMounted())
        mgr.getLearn().setJob(lastJob);
    }
  } 
  
/////////////////////////////////////////////////////////////////
// Columns
/////////////////////////////////////////////////////////////////

  MgrColumn colDeviceExts = new DeviceExtsColumn(new BIqGatewayDevice());
  
  // Highest learned-devices slot count seen for the current discovery job; doDiscover resets it.
  protected int kids = 0;
  
  // Column order of the device table returned by Model.makeColumns. colDeviceExts is built from a
  // new BIqGatewayDevice instance.
  MgrColumn[] cols = { colName,
                       colModel,
                       colDeviceExts,
                       colLan,
                       colOs,
                       colPin,
                       colVersion,
                       colStatus,
                       colEnabled,
                       colHealth};
 
}
