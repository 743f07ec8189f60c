/*
 * Imports schedules from an IQ device into the table of the schedule device extension. The
 * Controller submits a schedule discovery job on the device. The manager follows that job's
 * component events and rebuilds the learn table whenever its learned-schedules slot count grows,
 * and again when the job completes. The model picks its columns according to whether the device is
 * an IQ3 controller, and it keeps the id column for Learn to fill. State carries the learn roots
 * and the last job across reloads.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.job.BIqLearnScheduleEntry;
import com.welnodor.iqtcp.job.BIqLearnSchedulesJob;
import com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIq3ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqScheduleDeviceExt;
import com.welnodor.iqtcp.schedule.BIqScheduleImportExt;

import javax.baja.driver.ui.schedule.BScheduleImportManager;
import javax.baja.driver.ui.schedule.ScheduleImportController;
import javax.baja.driver.ui.schedule.ScheduleImportModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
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
    types={"isoftIqTcp:IqScheduleDeviceExt"}
  )
)

public class BIqScheduleImportManager 
  extends BScheduleImportManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqScheduleImportManager.class);
  

  // Casts the loaded component to BIqScheduleDeviceExt, the agent type declared on the class, and
  // asks it for its IQ device.
  public BIqDevice getDevice()
  {
    return ((BIqScheduleDeviceExt)getCurrentValue()).getIqDevice();
  }
  
  // Replaces the learn roots with the job's BIqLearnScheduleEntry children. Any exception is
  // printed and the table keeps its previous roots.
  void updateLearnData()
  {
    BIqLearnSchedulesJob job= (BIqLearnSchedulesJob)getLearn().getJob();
    if(job != null)
    {
      try 
      {
        BIqLearnScheduleEntry[] entries= job.getLearnedSchedules().getChildren(BIqLearnScheduleEntry.class);
        getLearn().updateRoots(entries);
      } 
      catch (Exception e)
      { 
        e.printStackTrace(); 
      }
    }
  }
 
  public void handleComponentEvent(BComponentEvent event) 
  {
    super.handleComponentEvent(event);
    BJob job = getLearn().getJob();
    // Only events from the current job whose learned-schedules slot count exceeds kids cause a
    // rebuild. For example, counts of 1, 1 and 2 rebuild on the first and third events.
    if (job != null & event.getSourceComponent() == job)
    {
      if (((BIqLearnSchedulesJob)job).getLearnedSchedules().getSlotCount() > kids)
      {
        kids = ((BIqLearnSchedulesJob)job).getLearnedSchedules().getSlotCount();
        updateLearnData();
      }
    }
  }

  protected MgrModel makeModel() { return new Model(this); }
  protected MgrLearn makeLearn() { return new Learn(this); }
  protected MgrController makeController() { return new Controller(this); }
  protected MgrState makeState() { return new State(); }  

  class Model extends ScheduleImportModel
  {
    public Model(BIqScheduleImportManager mgr)
    {
      super(mgr);
    }
    
    /**
     * These fields are set as a side effect of makeColumns, so they point at the column objects of
     * the current table. colEventType is assigned only in the non-IQ3 branch.
     */
    ScheduleImportModel.Ext colIqId;
    ScheduleImportModel.Ext colEventType;
    ScheduleImportModel.Ext colStartDayOfTheWeek;

    protected MgrColumn[] makeColumns() 
    { 
      // Non-IQ3 devices get BIq2ScheduleImportExt columns, including event type. IQ3 devices get
      // BIq3ScheduleImportExt columns without it. Both share startDayOfTheWeek from
      // BIqScheduleImportExt.
      if(!getDevice().isIq3Controller())
      {
        return new MgrColumn[]
               {
                 new MgrColumn.Name(),
                 colIqId                     = new Ext(BIq2ScheduleImportExt.id, 1),
                 colEventType                = new Ext(BIq2ScheduleImportExt.eventType, 1),
                 colStartDayOfTheWeek        = new Ext(BIqScheduleImportExt.startDayOfTheWeek, 1),
                 new Ext(BIq2ScheduleImportExt.enabled, 1),
                 new Ext(BIq2ScheduleImportExt.status, 4),
                 new TimeCol(1),
                 new Ext(BIq2ScheduleImportExt.faultCause, 4),
                 new Ext(BIq2ScheduleImportExt.state, 4),
                 new Ext(BIq2ScheduleImportExt.lastAttempt, 2),
                 new Ext(BIq2ScheduleImportExt.lastSuccess, 4),
                 new Ext(BIq2ScheduleImportExt.lastFailure, 2)
               };
      }
      else
      {
        return new MgrColumn[]
               {
                 new MgrColumn.Name(),
                 colIqId                     = new Ext(BIq3ScheduleImportExt.id, 1),
                 colStartDayOfTheWeek        = new Ext(BIqScheduleImportExt.startDayOfTheWeek, 1),
                 new Ext(BIq3ScheduleImportExt.enabled, 1),
                 new Ext(BIq3ScheduleImportExt.status, 4),
                 new TimeCol(1),
                 new Ext(BIq3ScheduleImportExt.faultCause, 4),
                 new Ext(BIq3ScheduleImportExt.state, 4),
                 new Ext(BIq3ScheduleImportExt.lastAttempt, 2),
                 new Ext(BIq3ScheduleImportExt.lastSuccess, 4),
                 new Ext(BIq3ScheduleImportExt.lastFailure, 2)
              };
      }
    }
      
    /**
     * Only boolean schedules can be created, and Learn.toTypes returns this same list for every
     * discovered entry.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] 
      {
         MgrTypeInfo.make(BBooleanSchedule.TYPE)
      };
    }
  }
    
  class Learn extends MgrLearn
  {
    /**
     * Last completed schedule discovery job, set by jobComplete and carried by State.
     */
    public BIqLearnSchedulesJob lastJob;
     
    public Learn(BIqScheduleImportManager manager) { super(manager); }
    
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
      {
         new MgrColumn.Prop(BIqLearnScheduleEntry.pointName),
         new MgrColumn.Prop(BIqLearnScheduleEntry.id)                
      };
    }
    
    public MgrTypeInfo[] toTypes(Object discovery) throws Exception 
    { 
      return getManager().getModel().getNewTypes(); 
    }
    
    public void toRow(Object discovery, MgrEditRow row) 
      throws Exception
    {
      BIqLearnScheduleEntry entry = (BIqLearnScheduleEntry)discovery;
      Model model = (Model)getManager().getModel();
      
      // The default name is the point name plus " Import", escaped for use as a slot name; for
      // example, point "Zone1" suggests the escaped form of "Zone1 Import". The id goes into the
      // model's id column, which makeColumns must already have created.
      row.setDefaultName(SlotPath.escape(entry.getPointName() + " Import"));
      row.setCell(model.colIqId, BString.make(entry.getId()));
    }
    
    /**
     * Records the finished job and rebuilds the table from it, covering entries the event handler
     * has not yet shown.
     */
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);
      if(job instanceof BIqLearnSchedulesJob)
      {
        lastJob = (BIqLearnSchedulesJob)job;
        updateLearnData();
      }
    }  
  
    public BImage getIcon(Object o)
    {
      return scheduleImg;  
    }
  }
  
  class Controller extends ScheduleImportController
  {  
    public Controller(BIqScheduleImportManager mgr) { super(mgr); }
    
    @Override
    public CommandArtifact doDiscover(Context cx) throws Exception 
    {
      // Reset so the first entry of the new job triggers a rebuild. If submitting fails, the error
      // is shown in a dialog and the learn job is left unchanged.
      kids = 0;
      super.doDiscover(cx);
      try
      {
        getLearn().setJob(getDevice().submitScheduleDiscoveryJob());
      }
      catch (Exception e)
      { BDialog.error(getManager(), BIqDeviceManager.lex.get("deviceManager.discover.title"), e.toString()); }
      return null;      
    }
  } 
   
  // Highest learned-schedules slot count seen for the current job; doDiscover resets it to zero.
  protected int kids = 0;
  
  private static BImage scheduleImg = BImage.make(BIcon.std("schedule.png"));
  
  // Keeps the learn roots themselves and the last completed job. On restore it puts both back on
  // the learn pane without attaching a job, so the rows reappear even though no job is current.
  class State extends MgrState
  {
    Object[] roots;
    BIqLearnSchedulesJob lastJob;

    @Override
    protected void saveForType(BAbstractManager manager)
    {
      super.saveForType(manager);
      Learn  learn = (Learn)manager.getLearn();
      roots       = learn.getRoots();
      lastJob     = learn.lastJob;
    }
    
    @Override
    protected void restoreForType(BAbstractManager manager)
    {
      super.restoreForType(manager);
      Learn learn  = (Learn)manager.getLearn();
      learn.lastJob  = lastJob;
      learn.updateRoots(roots);
    }

  }
 
}
