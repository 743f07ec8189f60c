/*
 * Boolean schedule that runs its fireOnChange action five seconds after the last change to
 * lastModified. Each new change cancels the pending timer, so a burst of edits leads to one run.
 * Stopping cancels any pending run.
 */
package com.welnodor.iqtcp.schedule;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction( name="fireOnChange" )
public class BIqBooleanSchedule extends BBooleanSchedule {
	public void fireOnChange() {
		invoke(fireOnChange, null, null);
	}

	public static final Action fireOnChange = newAction(0, null);

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BIqBooleanSchedule.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.schedule.BBooleanSchedule#started()
	 */
	@Override
	public void started() throws Exception {
		super.started();

		// Cancels a ticket still pending when the schedule starts again.
		if (ticket != null)
			ticket.cancel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.schedule.BBooleanSchedule#stopped()
	 */
	@Override
	public void stopped() throws Exception {
		if (ticket != null)
			ticket.cancel();
		ticket = null;

		super.stopped();
	}

	@Override
	public void changed(Property property, Context context) {
		super.changed(property, context);

		if (!isRunning())
			return;

		if (property == lastModified) {
			if (ticket != null)
				ticket.cancel();

			// Changes that come less than 5 seconds apart keep pushing the run back. For example,
			// edits at 0 s and 3 s give one fireOnChange at 8 s.
			ticket = Clock.schedule(this, BRelTime.makeSeconds(5), fireOnChange, null);
		}
	}

	public void doFireOnChange() {
	}

	private Clock.Ticket ticket = null;
}
