/*
 * Abstract proxy extension for one device point, addressed by an item string such as "AI1(V)". On
 * subscribe it parses the item, registers with the network and joins the device poll group, and on
 * unsubscribe or stop it leaves both. Reads send the full item and take the response value named
 * by the parsed attribute, which subclasses convert through setOutValues. Writes are formatted by
 * IqUtil and, once acknowledged, trigger a read-back. Changing the item or the tuning policy
 * clears state and subscribes again.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqReadSingleRequest;
import com.welnodor.iqtcp.messages.IqReadSingleResponse;
import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.point.BBasicProxyExt;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "item", type = "String", defaultValue = ""),
		@NiagaraProperty(name = "description", type = "String", defaultValue = "-", flags = Flags.READONLY) })
@NiagaraAction(name = "forceRead", flags = Flags.HIDDEN)
public abstract class BIqProxyExt extends BBasicProxyExt implements BIPollable, IqMessageConst {
	// Point address in the form name(attribute), split by checkItemAddress into itemName and
	// attribute.
	public static final Property item = newProperty(0, "", null);

	public String getItem() {
		return getString(item);
	}

	public void setItem(String v) {
		setString(item, v, null);
	}

	public static final Property description = newProperty(Flags.READONLY, "-", null);

	public String getDescription() {
		return getString(description);
	}

	public void setDescription(String v) {
		setString(description, v, null);
	}

	// //////////////////////////////////////////////////////////
	// Actions
	// //////////////////////////////////////////////////////////
	/* Forces an immediate read of the item's current value */
	public static final Action forceRead = newAction(Flags.HIDDEN, null);

	// Invoking the action runs doForceRead through the framework's action dispatch.
	public void forceRead() {
		invoke(forceRead, null, null);
	}

	// //////////////////////////////////////////////////////////
	// Type
	// //////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqProxyExt.class);

	public final BIqNetwork getIqNetwork() {
		return (BIqNetwork) getNetwork();
	}

	public final BIqDevice getIqDevice() {
		return (BIqDevice) getDevice();	
	}

	public final BIqPointDeviceExt getIqPointDeviceExt() {
		return (BIqPointDeviceExt) getDeviceExt();
	}

	@Override
	public Type getDeviceExtType() {
		return BIqPointDeviceExt.TYPE;
	}

	// Clearing the cached name and attribute makes the next readSubscribed parse the item afresh.
	@Override
	public void started() throws Exception {
		// Clean up
		addressFault = false;
		itemName = "";
		attribute = "";
		oldPollFrequency = getPollFrequency();
	}

	@Override
	public void stopped() throws Exception {
		// Stopping always unsubscribes, so a stopped point is neither registered with the network
		// nor in a poll group.
		readUnsubscribed(null);
	}

	// Parses an item such as "AI1(V)" into itemName "AI1" and attribute "V". An empty item, or one
	// without "(" and a ")" after it, sets addressFault. Each field is parsed only while it is
	// empty, so callers must clear it before the item can be parsed again.
	protected void checkItemAddress() {
		if (getItem().length() == 0 || getItem().indexOf("(") == -1 || getItem().lastIndexOf(")") < getItem().indexOf("(")) {
			if (getItem().length() == 0)
				readFail(getLexicon().get("proxyExt.itemAddrEmpty"));
			else
				readFail(getLexicon().get("proxyExt.itemInvalidFormat"));
			addressFault = true;
			return;
		}

		if (itemName.length() == 0)
			itemName = getItem().substring(0, getItem().indexOf("("));

		// get the attribute (inside the parens in the address)
		if (attribute.length() == 0)
			attribute = getItem().substring(getItem().indexOf("(") + 1, getItem().lastIndexOf(")"));
	}
	@Override
	public void readSubscribed(Context cx) throws Exception {

		// A malformed item stops the subscription here, so the point is never registered or polled
		// until the item changes.
		checkItemAddress();
		if (addressFault)
			return;

		// When registerProxyExt returns true, the point does not join the device poll group and
		// oldPollFrequency is not updated.
		if (getIqNetwork().registerProxyExt(this))
			return;

		getIqDevice().subcribeToPollGroup(this);
		// Holds the frequency in effect at the last subscription, returned by getOldPollFrequency.
		oldPollFrequency = getPollFrequency();
	}

	@Override
	public void readUnsubscribed(Context cx) throws Exception {
		getIqNetwork().unregisterProxyExt(this);
		getIqDevice().unsubcribeToPollGroup(this);
	}

	// policyChangeToPollGroup runs before readSubscribed updates oldPollFrequency, so during that
	// call getOldPollFrequency still gives the previous frequency and getPollFrequency the new
	// one.
	private void checkSubscribe(Context cx) throws Exception {
		// Apply the poll policy change and resubscribe
		if (!isRunning())
			return;

		getIqDevice().policyChangeToPollGroup(this);// change poll policy
		setStale(true, null);

		// Only a subscribed parent point is resubscribed; an unsubscribed one is just marked
		// stale.
		if (getParentPoint().isSubscribed()) {
			readSubscribed(cx);
		}
	}

	@Override
	public void changed(Property p, Context cx) {
		super.changed(p, cx);

		// If we're not running yet, go back....
		if (!isRunning())
			return;

		try {
			// All three fields must be cleared first, because checkItemAddress fills itemName and
			// attribute only while they are empty and readSubscribed returns early while
			// addressFault is set.
			if (p.equals(item)) {
				itemName = "";
				attribute = "";
				addressFault = false;
				setStale(true, null);
				readUnsubscribed(cx);
				// A fault left by the old address is reset so the new address starts with a clean
				// read status.
				if (getReadValue().getStatus().isFault())
					readReset();
				readSubscribed(cx);
			} else if (p.equals(tuningPolicyName)) {
				checkSubscribe(cx);
			}
		} catch (Exception e) {
            // changed cannot throw checked exceptions, so subscription errors are printed and not
            // passed on.
            e.printStackTrace();
		}
	}

	@Override
	public BPollFrequency getPollFrequency() {
		// The cast relies on every tuning policy being a BIqTuningPolicy, which BIqTuningPolicyMap
		// enforces for its children.
		return ((BIqTuningPolicy) getTuningPolicy()).getPollFrequency();
	}

	public BPollFrequency getOldPollFrequency()	{
		return oldPollFrequency;
	}

	public void tuningChanged(BIqTuningPolicy policy, Context cx)	{
		if (!isRunning())
			return;

		try	{
			// A null policy resubscribes this point whatever its policy; a non-null one
			// resubscribes only points that use that policy.
			if (policy != null)	{
				if (policy == getTuningPolicy())
					checkSubscribe(cx);
			}
			else
				checkSubscribe(cx);
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
	}

	@Override
	public String toString(Context cx)	{
		// Appends the item, giving for example "<base text>:AI1(V)".
		return super.toString(cx) + ':' + getItem();
	}

	// //////////////////////////////////////////////////////////
	// Force Read
	// //////////////////////////////////////////////////////////

	public void doForceRead() {
		try {
			// Build and send the request
			IqReadSingleRequest req = new IqReadSingleRequest(getIqDevice(), getItem());
			// The whole item string goes in the request, while the value is picked from the
			// response by the parsed attribute alone.
			IqReadSingleResponse res = (IqReadSingleResponse) getIqDevice().sendIqMessage(req);

			/*
			 * If we didn't get a response, it's a problem. Possibly it's down
			 * or there is a communications problem.
			 */
			if (res != null) {
				if (!res.isError()) {
					if (res.getStringValue(getAttribute()) != null)	{
						setOutValues(res.getStringValue(getAttribute()));
					}
					else
						readFail(getLexicon().get("device.pointNotExist"));
				} else
					readFail(getLexicon().get("device.responseError"));
			} else
				readFail(getLexicon().get("device.noResponse"));

		} catch (Exception e) {
			readFail(e.toString());
		}
	}

	// //////////////////////////////////////////////////////////
	// Write
	// //////////////////////////////////////////////////////////

	@Override
	public boolean write(Context cx) throws Exception	{
		// Returning false sends nothing while the device is disconnected or the item address is
		// malformed.
		if (!getIqDevice().isConnected() || addressFault)
			return false;

		return super.write(cx);
	}

	public void doWrite(BStatusValue value) {
		if (isUnoperational())
		{
			return;
		}

		updateOutputValue(value);
	}

	private void updateOutputValue(BStatusValue value) {
		try {
			// IqUtil.pointWriteFormat builds the write payload from this point and the value.
			IqWriteRequest req = new IqWriteRequest(getIqDevice(), IqUtil.pointWriteFormat(this, value));
			IqWriteResponse res = (IqWriteResponse) getIqDevice().sendIqMessage(req);
			// Process the response and determine if the write was successful
			if (res != null) {
				if (!res.isError()) {
					// Only an acknowledgement counts as success. A negative reply is reported with
					// the PIN message, and any other reply counts as not acknowledged.
					if (res.isAck()) {
						writeOk(value);	// mark the write as successful

						// A read-back after a good write refreshes the value for subscribed
						// points.
						if (getParentPoint().isSubscribed())
							forceRead();
					}
					else if (res.isNak())
						writeFail(getLexicon().get("device.requiredValidPin"));
					else	// we expected the item to reply an acknowledgment
						writeFail(getLexicon().get("device.responseNotAck"));

				} else	// remote error
					writeFail(getLexicon().get("device.responseError"));
			} else	// device didn't reply
				writeFail(getLexicon().get("device.noResponse"));
		}
		catch (Exception e) {
			writeFail(e.toString());
		}
	}

	/**
	 * Returns the item name parsed from the item address (the part before the
	 * parens).
	 */
	public String getItemName()	{	return itemName;	}

	// //////////////////////////////////////////////////////////
// Attributes
	// //////////////////////////////////////////////////////////

	public final String getAttribute()	{	return attribute;	}

	// Subclasses convert the raw response string into the parent point's out value.
	public abstract void setOutValues(String value);

	private BPollFrequency oldPollFrequency = null;

	// Set only by checkItemAddress and cleared only in started and on an item change. While set,
	// it blocks subscription and writes.
	private boolean addressFault = false;
	// itemName and attribute are parse results cached between subscriptions, emptied to force a
	// reparse.
	private String itemName = "";
	private String attribute = "";
}
