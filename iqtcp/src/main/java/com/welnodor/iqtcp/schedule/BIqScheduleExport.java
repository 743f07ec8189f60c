/*
 * Exports a supervisor schedule to an IQ controller as an abstract schedule-export descriptor that
 * may only live under a BIqScheduleDeviceExt. It finds the schedule by resolving supervisorOrd.
 * When that schedule is a BIqBooleanSchedule, it keeps a transient link from the schedule's
 * fireOnChange to this component's execute action, so a schedule change starts an export. Posted
 * actions are dropped unless communication is active and the device is connected, and execution is
 * queued on the TCP device or else on the network. Subclasses build messages with getPin and
 * buildPacket and report results through updateOk or updateFailed.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(name = "id", type = "String", defaultValue = ""),
   @NiagaraProperty(
      name = "supervisorOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL",
      facets = {@Facet("BFacets.make(\"targetType\", \"baja:Component\")")}
   ),
   @NiagaraProperty(name = "startDayOfTheWeek", type = "BWeekday", defaultValue = "BWeekday.sunday")
})
public abstract class BIqScheduleExport extends BScheduleExport {
   public String getId() {
      return this.getString(id);
   }

   public void setId(String value) {
      this.setString(id, value, null);
   }

   public BOrd getSupervisorOrd() {
      return (BOrd)this.get(supervisorOrd);
   }

   public void setSupervisorOrd(BOrd value) {
      this.set(supervisorOrd, value, null);
   }

   public BWeekday getStartDayOfTheWeek() {
      return (BWeekday)this.get(startDayOfTheWeek);
   }

   public void setStartDayOfTheWeek(BWeekday value) {
      this.set(startDayOfTheWeek, value, null);
   }

   public Type getType() {
      return TYPE;
   }

   public static final Property id = newProperty(0, "", null);
   public static final Property supervisorOrd = newProperty(0, BOrd.NULL, BFacets.make("targetType", "baja:Component"));
   public static final Property startDayOfTheWeek = newProperty(0, BWeekday.sunday, null);
   public static final Type TYPE = Sys.loadType(BIqScheduleExport.class);
   // Available to subclasses as the number of days in a week.
   protected static final int MAX_DAY = 7;

   public BIqScheduleExport() {
      // The execution trigger starts in manual mode, so exports run when invoked or fired through
      // the schedule link rather than on a timer.
      this.setExecutionTime(new BTimeTrigger(BManualTriggerMode.make()));
      // The inherited supervisorId and subordinateVersion slots are only hidden from view; their
      // values are kept.
      this.setFlags(supervisorId, Flags.HIDDEN);
      this.setFlags(subordinateVersion, Flags.HIDDEN);
   }

   public void started() throws Exception {
      super.started();
      if (this.getSchedule() != null && this.getSchedule() instanceof BIqBooleanSchedule) {
         try {
            BIqBooleanSchedule schedule = (BIqBooleanSchedule)this.getSchedule();
            // The link's source is the schedule's session ord and its target is this component's
            // execute action; the last argument enables the link.
            BLink link = new BLink(schedule.getOrdInSession(), "fireOnChange", "execute", true);
            // Being transient, the link is not saved and is rebuilt on each start. Any failure
            // here, such as a name clash or an unresolvable ord, is swallowed and leaves the
            // export without a link.
            this.add("fireOnChangeLink", link, Flags.TRANSIENT);
         } catch (Exception e) {
         }
      }
   }

   // Rebuilds the fireOnChange link only while running and only for supervisorOrd changes. If the
   // new target is not a BIqBooleanSchedule, the block is skipped and any existing link stays.
   public void changed(Property property, Context context) {
      super.changed(property, context);
      if (this.isRunning()) {
         if (property == supervisorOrd) {
            try {
               if (this.getSchedule() instanceof BIqBooleanSchedule) {
                  if (this.get("fireOnChangeLink") != null) {
                     // The old link must be removed first, because add with the same slot name
                     // would not succeed while it exists.
                     this.remove("fireOnChangeLink");
                  }

                  BIqBooleanSchedule schedule = (BIqBooleanSchedule)this.getSchedule();
                  if (schedule != null) {
                     BLink link = new BLink(schedule.getOrdInSession(), "fireOnChange", "execute", true);
                     this.add("fireOnChangeLink", link, Flags.TRANSIENT);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   public boolean isParentLegal(BComponent parent) {
      return parent instanceof BIqScheduleDeviceExt;
   }

   public final BIqNetwork getIqNetwork() {
      return (BIqNetwork)this.getNetwork();
   }

   public final BIqDevice getIqDevice() {
      return (BIqDevice)this.getDevice();
   }

   // TCP devices are gated on their own comm state and other devices on the network's; both also
   // need the device connected. Otherwise null is returned and the action is not queued.
   public IFuture post(Action action, BValue arg, Context cx) {
      if (this.getIqDevice() instanceof BIqTcpDevice) {
         if (((BIqTcpDevice)this.getIqDevice()).isCommActive() && this.getIqDevice().isConnected()) {
            return super.post(action, arg, cx);
         }
      } else {
         if (this.getIqNetwork().isCommActive() && this.getIqDevice().isConnected()) {
            return super.post(action, arg, cx);
         }

         return null;
      }

      return null;
   }

   protected IFuture postExecute(Action action, BValue arg, Context cx) {
      // Runs the invocation on the TCP device's async queue when there is one, otherwise on the
      // network's.
      return this.getIqDevice() instanceof BIqTcpDevice ? ((BIqTcpDevice)this.getIqDevice()).postAsync(new Invocation(this, action, arg, cx)) : this.getIqNetwork().postAsync(new Invocation(this, action, arg, cx));
   }

   // Clears the fault text and returns the descriptor to idle before signalling success, so status
   // reflects the cleared fault.
   protected void updateOk() {
      this.setFaultCause("");
      this.setState(BDescriptorState.idle);
      this.updateStatus();
      this.executeOk();
   }

   protected void updateFailed(String cause) {
      this.setFaultCause(cause);
      this.executeFail(this.getFaultCause());
   }

   // Returns null when the ord is null or cannot be resolved, or when the target is not a
   // BAbstractSchedule; the ClassCastException is caught too.
   public BAbstractSchedule getSchedule() {
      BAbstractSchedule sch = null;

      try {
         sch = (BAbstractSchedule)this.getSupervisorOrd().resolve(this).get();
      } catch (Exception e) {
      }

      return sch;
   }

   // An empty pin yields null, which makes buildPacket omit the pin prefix. Otherwise the pin is
   // zero-padded to four digits and encoded, then one backslash is added, or two for IQ3
   // controllers; pin 1234 gives FEF4CA followed by the backslashes.
   protected String getPin() {
      String pin = this.getIqDevice().getPinCode();
      if (pin.length() > 0) {
         StringBuffer sb = new StringBuffer();
         sb.append(IqUtil.encryptPin(TextUtil.padZeros(pin, 4)));
         if (this.getIqDevice().isIq3Controller()) {
            sb.append("\\");
         }

         sb.append("\\");
         return sb.toString();
      } else {
         return null;
      }
   }

   protected static byte[] buildPacket(String pin, String data) {
      IqOutputStream out = new IqOutputStream();
      // Byte 30 and the encoded pin are written only when getPin returned a pin; the data text
      // always follows.
      if (pin != null) {
         out.write(30);
         out.writeString(pin);
      }

      out.writeString(data);
      return out.toByteArray();
   }
}
