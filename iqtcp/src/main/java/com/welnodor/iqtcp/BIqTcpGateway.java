/*
 * Represents an iQ gateway network reached over one TCP connection at the ipAddress property, with
 * gateway device folders and gateway devices as its child types. makeComm gives it an IqTCPComm,
 * whose receiver thread opens the socket to the gateway's address. sendSync stamps each outgoing
 * message with a counter that serves as the transaction tag, then hands it to the base network.
 * doPing reads the cnc value into the transient cnc slot, which goes back to 0 when comm stops on
 * disable or fatal fault. changed restarts comm when the address changes, and starts or stops comm
 * as the status enters or leaves disabled or fatal fault.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.comm.IqTCPComm;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.job.BIqLearnDevicesJob;
import com.welnodor.iqtcp.messages.IqCncResponse;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqTcpGateway is the Gateway network container. Its child components are
 * gateway device folders and gateway devices.
 *
 */
@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "responseTimeout", type = "BRelTime", defaultValue = "BRelTime.make(5000)", override = true, facets = {
				@Facet(value = "BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)") }),
		@NiagaraProperty(name = "ipAddress", type = "BIqIpAddress", defaultValue = "BIqIpAddress.DEFAULT"),
		@NiagaraProperty(name = "cnc", type = "int", defaultValue = "0", flags = Flags.READONLY | Flags.TRANSIENT) })
@NiagaraAction(name = "submitDeviceDiscoveryJob", returnType = "BOrd", parameterType = "BIqDeviceDiscoverOption", defaultValue = "new BIqDeviceDiscoverOption()", flags = Flags.HIDDEN)
public final class BIqTcpGateway extends BIqNetwork {

	public BIqTcpGateway() {
	}

	/**
	 * Slot for the responseTimeout property.
	 */
	public static final Property responseTimeout = newProperty(0, BRelTime.make(5000),
			BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));

	/**
	 * Slot for the ipAddress property.
	 */
	public static final Property ipAddress = newProperty(0, BIqIpAddress.DEFAULT, null);

	/* ---------------------------------------------------------------- 
	 *  Properties 
	 * ---------------------------------------------------------------- */

	public BIqIpAddress getIpAddress() {
		return (BIqIpAddress) get(ipAddress);
	}

	public void setIpAddress(BIqIpAddress v) {
		set(ipAddress, v, null);
	}

	/**
	 * Slot for the cnc property.
	 */
	public static final Property cnc = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

	public int getCnc() {
		return getInt(cnc);
	}

	// cnc is read-only and transient, so it is never saved with the station. doPing fills it from
	// a successful read-cnc response, and a stop on disable or fatal fault sets it to 0.
	public void setCnc(int v) {
		setInt(cnc, v, null);
	}

	/* ---------------------------------------------------------------- 
	 *  Actions 
	 * ---------------------------------------------------------------- */

	/**
	 * Slot for the submitDeviceDiscoveryJob action.
	 */
	public static final Action submitDeviceDiscoveryJob = newAction(Flags.HIDDEN, new BIqDeviceDiscoverOption(),
			null);

	// Invokes the action through the framework, which dispatches to doSubmitDeviceDiscoveryJob and
	// returns the ord of the submitted job.
	public BOrd submitDeviceDiscoveryJob(BIqDeviceDiscoverOption parameter) {
		return (BOrd) invoke(submitDeviceDiscoveryJob, parameter, null);
	}

	/* ---------------------------------------------------------------- 
	 *  BIqNetwork overrides 
	 * ---------------------------------------------------------------- */

	public synchronized int getMessageCounter() {
		// The method is synchronized so that concurrent senders get distinct values. Values run
		// 12, 13, … 99; the next call turns 99 into 100, which is reset to 11 and returned. The
		// counter therefore stays within 11..99, below the 101 response slots of IqTCPComm, and 0
		// stays free for the requests that sendSync exempts.
		messageCounter++;

		if (messageCounter >= 100) {
			messageCounter = 11;
		}

		return messageCounter;
	}

	// Starting at 11 makes the first value handed out 12.
	private int messageCounter = 11;

	public Type getDeviceFolderType() {
		return BIqGatewayDeviceFolder.TYPE;
	}
	
	public Type getDeviceType() {
		return BIqGatewayDevice.TYPE;
	}
	
	/* ----------------------------------------------------------------
	 *  Component Overrides 
	 * ---------------------------------------------------------------- */

	@Override
	public void atSteadyState() throws Exception {
		super.atSteadyState();

		// Puts the cnc slot flags back to read-only and transient at steady state, so a saved station
		// cannot keep other flags on it.
		if (getFlags(cnc) != (Flags.READONLY | Flags.TRANSIENT)) {
			setFlags(cnc, Flags.READONLY | Flags.TRANSIENT);
		}
	}

	/* ----------------------------------------------------------------
	 * Comm 
	 * ---------------------------------------------------------------- */

	@Override
	protected Comm makeComm() {
		// The receiver of this comm is not a device comm, so it connects to this gateway's
		// ipAddress.
		return new IqTCPComm(this);
	}

	@Override
	public void stopComm() throws Exception {
		super.stopComm();
	}

	/* ----------------------------------------------------------------
	 * Actions 
	 * ---------------------------------------------------------------- */

	public void doPing() throws Exception {
		// Any exception from building or sending the request becomes the ping failure text.
		try {
			// A read-cnc request always goes out with counter 0, because sendSync does not take a
			// counter value for it.
			IqReadCncRequest req = new IqReadCncRequest(1);

			// sendSync returns null when comm is inactive, and that case lands in the no-response
			// branch below.
			IqCncResponse res = (IqCncResponse) sendSync(req);

			if (res != null) {
				if (res.readOk()) {
					setCnc(res.getCnc());

					pingOk();
				} else {
					pingFail(getLexicon().get("device.responseError"));
				}
			} else {
				pingFail(getLexicon().get("device.noResponse"));
			}
		} catch (Exception e) {
			pingFail(e.toString());
		}
	}

	// /////////////////////////////////////////////////////////////////
	// Messaging
	// /////////////////////////////////////////////////////////////////

	public Message sendSync(Message msg, BRelTime responseTimeout, int retryCount) {
		// When comm is not active or msg is null, nothing is sent and the method returns null.
		if (isCommActive() && (msg != null)) {
			int msgCounter = 0;

			// Type-0 learn-device requests and read-cnc requests get counter 0. All other messages
			// take the next counter value, for example 12, then 13.
			if (((msg instanceof IqLearnDeviceRequest) && (((IqLearnDeviceRequest) msg).getRequestType() == 0))
					|| (msg instanceof IqReadCncRequest)) {
				msgCounter = 0;
			} else {
				msgCounter = getMessageCounter();
			}

			// The comm matches a response's tag against this tag to find the waiting transaction,
			// so the tag and the counter written into the message must carry the same value.
			msg.setTag(BInteger.make(msgCounter));

			// set messageCounter for the outgoing message (used for transaction identification)
			((IqMessage) msg).setMessageCounter(msgCounter);

			return super.sendSync(msg, responseTimeout, retryCount);
		}
		return null;
	}

	// point import/learn

	public BOrd doSubmitDeviceDiscoveryJob(BIqDeviceDiscoverOption option, Context cx) {
		// Builds a learn job for this gateway with the chosen options and returns the ord that
		// submit gives back.
		return new BIqLearnDevicesJob(this, option).submit(cx);
	}
	
	public static final Type TYPE = Sys.loadType(BIqTcpGateway.class);
	
	public Type getType() {
		return TYPE;
	}

	@Override
	public void changed(Property prop, Context cx) {
		super.changed(prop, cx);

		// Property changes made while the component is not running are ignored, so comm is neither
		// started nor restarted then.
		if (!isRunning()) {
			return;
		}

		try {
			if (prop.equals(ipAddress)) {
				if ((getComm() != null) && (getComm().isCommStarted())) {
					// The restart runs off the caller's thread, so changed returns at once. The 2
					// s pause sits between stop and start, and the restart only happens if comm
					// was already started.
					postAsync(new Runnable() {
						public void run() {
							try {
								stopComm();
								Thread.sleep(2000);
								startComm();
							} catch (Exception e) {
								getLogger().log(Level.SEVERE, "Could not restart comm after the ipAddress change", e);
							}
						}
					});
				}
			} else if (prop == status) {
				// if disabled, must stop comm and other items
				if (isDisabled() || isFatalFault()) {
					// Stopping comm also clears cnc, so the slot does not keep a value from the
					// closed link.
					if ((getComm() != null) && (getComm().isCommStarted())) {
						stopComm();
						setCnc(0);
					}
				} else {
					// must start comm if not started
					if ((getComm() != null) && (!getComm().isCommStarted())) {
						// When the status is neither disabled nor fatal fault, comm is started if
						// it is not already running.
						startComm();
					}
				}
			}
		}

		catch (Exception e) {
			getLogger().log(Level.SEVERE, "Caught exception in BIqTCPGateway.changed()", e);
		}
	}
}
