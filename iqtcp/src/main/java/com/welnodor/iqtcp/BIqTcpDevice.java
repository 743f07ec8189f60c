/*
 * Defines a TCP-connected IQ device that owns its own IqTCPDeviceComm. The comm is built on start
 * and started or stopped as the device's disabled and fault status changes; after an IP-address
 * change it is restarted on the worker thread. Outgoing messages get a tag and message counter,
 * are wrapped in an IqTCPSendRequest and posted to the dispatcher worker; when a reply is
 * expected, the caller waits on that request for the response. The hidden cncUpdate action reads
 * the device's cnc value and uses the result to mark ping success or failure.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.comm.IqTCPCommReceiver;
import com.welnodor.iqtcp.comm.IqTCPDeviceComm;
import com.welnodor.iqtcp.comm.IqTCPSendRequest;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.messages.IqCncResponse;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicCoalescingWorker;
import com.tridium.basicdriver.util.BBasicWorker;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "dispatcher",
        type = "BBasicWorker",
        defaultValue = "new BBasicWorker()",
        flags = Flags.HIDDEN
    )
    ,
    @NiagaraProperty(
        name = "worker",
        type = "BBasicWorker",
        defaultValue = "new BBasicCoalescingWorker()",
        flags = Flags.HIDDEN
    ) ,
    @NiagaraProperty(
        name = "writeWorker",
        type = "BBasicCoalescingWorker",
        defaultValue = "new BBasicCoalescingWorker()",
        flags = Flags.HIDDEN
    ),
    @NiagaraProperty(
        name = "ipAddress",
        type = "BIqIpAddress",
        defaultValue = "BIqIpAddress.DEFAULT"
    ),
    @NiagaraProperty(
        name = "cnc",
        type = "int",
        defaultValue = "101",
        flags = Flags.READONLY
    )

})
@NiagaraAction(
    name = "cncUpdate",
    flags = Flags.HIDDEN | Flags.ASYNC
)
public class BIqTcpDevice extends BIqDevice
{
    /* ------------------------------------------------------------
    Properties
    ------------------------------------------------------------ */

    public final static Property dispatcher = newProperty( Flags.HIDDEN, new BBasicWorker(), null);

    // Every send request from sendIqMessage and both sendIqDiscoverMessage methods is posted on
    // this worker.
    public BBasicWorker getDispatcher()
    {
        return (BBasicWorker)get(dispatcher);
    }

    public void setDispatcher( BBasicWorker v )
    {
        set( dispatcher, v, null );
    }

    public final static Property worker = newProperty( Flags.HIDDEN, new BBasicCoalescingWorker(), null);

    // Declared as BBasicWorker, but the default instance is a coalescing worker. post, postAsync
    // and the IP-change restart job run on it.
    public BBasicWorker getWorker()
    {
        return (BBasicWorker)get(worker);
    }

    public void setWorker( BBasicWorker v )
    {
        set( worker, v, null );
    }

    public final static Property writeWorker = newProperty( Flags.HIDDEN, new BBasicCoalescingWorker(), null);

    // Coalescing worker used only through postWrite.
    public BBasicCoalescingWorker getWriteWorker()
    {
        return (BBasicCoalescingWorker)get(writeWorker);
    }

    public void setWriteWorker( BBasicCoalescingWorker v )
    {
        set( writeWorker, v, null );
    }

    public final static Property ipAddress = newProperty( 0, BIqIpAddress.DEFAULT, null);

    // When this changes while the device is running and its comm is started, the comm is restarted
    // (see changed).
    public BIqIpAddress getIpAddress()
    {
        return (BIqIpAddress)get(ipAddress);
    }

    public void setIpAddress( BIqIpAddress v )
    {
        set( ipAddress, v, null );
    }

    public final static Property cnc = newProperty( Flags.READONLY, 101, null);

    // Read-only to users and defaults to 101; doCncUpdate overwrites it from each successful cnc
    // response.
    @Override
    public int getCnc()
    {
        return getInt(cnc);
    }

    public void setCnc( int v )
    {
        setInt( cnc, v, null );
    }    

    /* ------------------------------------------------------------
    Actions
    ------------------------------------------------------------ */

    public final static Action cncUpdate = newAction( Flags.HIDDEN | Flags.ASYNC , null);

    // Invoking the action runs doCncUpdate, following the Niagara action convention; the ASYNC
    // flag keeps the invoking thread from waiting for it.
    public void cncUpdate()
    {
        invoke( cncUpdate, null, null );
    }

    /* ------------------------------------------------------------
    Type
    ------------------------------------------------------------ */

     @Override
     public Type getType() { return TYPE; }

    /* ------------------------------------------------------------
    BIqTcpDevice
    ------------------------------------------------------------ */

    public final static Type TYPE = Sys.loadType(BIqTcpDevice.class);

    public Type getNetworkType() {
        // Ties this device to BIqTcpNetwork, so it is only accepted under that network type.
        return BIqTcpNetwork.TYPE;
    }

    public final IFuture dispatch( Runnable runnable )
    {
        return getDispatcher().post(runnable);
    }

    public final IFuture postWrite( Runnable runnable )
    {
        return getWriteWorker().post(runnable);
    }

    public final IFuture postAsync( Runnable runnable )
    {
        // Same as post: the runnable goes to the general worker.
        return post(runnable);
    }

    public final IFuture post( Runnable runnable )
    {
        return getWorker().post(runnable);
    }

    @Override
    public void stationStarted() throws Exception
    {
        super.stationStarted();
    }

    /**
     * @throws Exception
     */
    @Override
    public void started() throws Exception
    {
        super.started();

        // The comm is built on every start, even when the device is disabled or faulted, so a
        // later status change can start it without rebuilding. Failures in startComm are logged
        // and not rethrown.
        buildComm();
        try
        {
            if( isDisabled() || isFatalFault() ) return;
            startComm();                        
        }
        catch( Exception e )
        {
            getIqNetwork().getLogger().log( Level.SEVERE, "Could not start communication handler", e );
        }
    }

    /**
     * @throws Exception
     */
    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        try
        {
            // Stops the comm after the superclass has stopped; failures are logged and not
            // rethrown.
            stopComm();
        }
        catch( Exception e )
        {
            getIqNetwork().getLogger().log( Level.SEVERE, "Could not stop communication handler", e );
        }
    }

    @Override
    public void changed(Property prop, Context cx)
    {
        super.changed( prop, cx );
        
        if( !isRunning() ) return;
        try
        {
            // An IP change restarts the comm only if it is already running. The stop, wait and
            // start run as a posted job, so changed() itself never blocks.
            if( prop.equals( ipAddress ) )
            {
                if(getComm() != null && getComm().isCommStarted())
                {
                    postAsync(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                               stopComm();
                               // wait until the socket is fully closed before restarting
                               while( ((IqTCPCommReceiver)getComm().getCommReceiver()).getSocketState() != IqTCPCommReceiver.SOCKET_IDLE )
                               {
                                   // This polls every 2 seconds with no upper limit, so the worker
                                   // stays busy until the socket state reads idle.
                                   Thread.sleep( 2000 );
                               }
                               // startComm checks the disabled and fatal-fault state again, so the
                               // comm stays stopped if the status changed while the job was
                               // waiting.
                               startComm();                                    
                            }
                            catch( Exception e )
                            {
                                getIqNetwork().getLogger().log( Level.SEVERE, "Could not restart communication handler", e );
                            }
                        }
                    });
                }
            }
            else if (prop == status)
            {
                // On a status change, a disabled or fatally faulted device stops a running comm;
                // otherwise an existing comm that is stopped is started.
                if( isDisabled() || isFatalFault() )
                {
                    if(getComm() != null && getComm().isCommStarted())
                        stopComm();
                }           
                 else if( getComm() != null && !getComm().isCommStarted() )
                 {
                     startComm();                            
                 }     
            }
        }
        catch( Exception e )
        {
            getIqNetwork().getLogger().log( Level.SEVERE, "BIqTCPDevice caught exception in changed(): ", e );
        }
    }

    private void startComm() throws Exception
    {
        // Does nothing when disabled, in fatal fault, or before buildComm has run.
        if( !isDisabled() && !isFatalFault() && comm != null )
        {
            if( getIqNetwork().getLogger().isLoggable( Level.FINE ) )
                getIqNetwork().getLogger().fine( getName() + " *** Starting Communication Handler ***" );

            comm.start();
            
            if( getIqNetwork().getLogger().isLoggable( Level.FINE ) )
                getIqNetwork().getLogger().fine( getName() + " *** Started Communication Handler ***" );
        }
    }

    private void stopComm() throws Exception
    {
        // Guarded on isCommStarted, so calling this on a comm that is already stopped or not built
        // has no effect.
        if( comm != null && comm.isCommStarted() )
        {
            if( getIqNetwork().getLogger().isLoggable( Level.FINE ) )
                getIqNetwork().getLogger().fine( getName() + " *** Stopping Communication Handler ***" );
            
            comm.stop();
            
            if( getIqNetwork().getLogger().isLoggable( Level.FINE ) )
                getIqNetwork().getLogger().fine( getName() + " *** Stopped Communication Handler ***" );
        }
    }

    private void buildComm()
    {        
        // Replaces the comm field with a new handler bound to the network and this device.
        comm = makeComm();                

    }

    private Comm makeComm()
    {
        return new IqTCPDeviceComm(getIqNetwork(), this);
    }

    public boolean isCommActive() {
        // commStart stays true while no comm has been built. For example, with comm null, an
        // enabled device that is not in fault counts as active; once built, the comm's started
        // flag decides.
        boolean commStart = true;
        if( comm != null ) commStart = comm.isCommStarted();
        return ( commStart && !isDisabled() && !isFault() );
    }

    public void doCncUpdate()
    {
        try
        {
            IqReadCncRequest req = new IqReadCncRequest(1); 
            // Blocks until sendIqMessage returns. A null result means the comm was inactive or no
            // response arrived, and both lead to the noResponse ping failure below.
            IqCncResponse res = (IqCncResponse)sendIqMessage(req);
            
            if( res != null )
            {
                if( res.readOk() )
                {
                    // A good reply stores the cnc value; if the device was marked down, ping() is
                    // called to re-check it.
                    setCnc(res.getCnc());

                    if (this.isDown())
                    {
                        ping();
                    }
                }
                else
                {
                    // The reply arrived but was not read correctly, so the ping fails with the
                    // lexicon's response-error text; an exception instead fails with its own text.
                    pingFail( getLexicon().get( "device.responseError" ) );
                }
            }
            else
                pingFail( getLexicon().get( "device.noResponse" ) );
        }
        catch( Exception e )
        {
            pingFail( e.toString() );
        }
    }

    @Override
    public Message sendIqMessage(Message message)
    {
        if( comm != null && isCommActive() && message != null )
        {
            int msgCounter = 0;
            // A cnc read always carries counter 0. Every other message takes the next value from
            // getMessageCounter, which stays within 1 to 99.
            if(message instanceof IqReadCncRequest)
            {
                msgCounter = 0;
            }
            else msgCounter = getMessageCounter();
            message.setTag(BInteger.make( msgCounter ) );
            ((IqMessage)message).setMessageCounter(msgCounter);
            // Normal messages use the network's response timeout and retry count.
            IqTCPSendRequest req = new IqTCPSendRequest( this, message,
                getIqNetwork().getResponseTimeout(), getIqNetwork().getRetryCount() );

            if( message.getResponseExpected() )
            {
                // Posts the request to the dispatcher and waits on it through getResponse(0); if
                // no response is expected, the request is posted and null is returned at once.
                dispatch( req );
                return req.getResponse(0);
            }
            else
            {
                dispatch( req );
                return null;
            }
        }
        else return null;
    }

    @Override
    public Message sendIqDiscoverMessage(Message message)
    {
        if( isCommActive() && comm != null && message != null )
        {
            int msgCounter = getMessageCounter();
            message.setTag(BInteger.make( msgCounter ) );
            ((IqMessage)message).setMessageCounter(msgCounter);
            // Discovery uses the network's discoverTimeout with zero retries. Unlike
            // sendIqMessage, cnc requests sent here also take a counter from getMessageCounter.
            IqTCPSendRequest req = new IqTCPSendRequest( this, message, getIqNetwork().getDiscoverTimeout(), 0 );

            if( message.getResponseExpected() )
            {
                dispatch( req );
                return req.getResponse(0);
            }
            else
            {
                dispatch( req );
                return null; //if response is not expected, then return null
            }
        }
        
        else return null;
    }

    @Override
    public Message sendIqDiscoverMessage(Message message, BRelTime timeout)
    {
        if( isCommActive() && comm != null && message != null )
        {
            int msgCounter = getMessageCounter();
            message.setTag(BInteger.make( msgCounter ) );
            ((IqMessage)message).setMessageCounter(msgCounter);
            // Same as the overload above, except that the caller supplies the timeout.
            IqTCPSendRequest req = new IqTCPSendRequest( this, message, timeout, 0 );

            if( message.getResponseExpected() )
            {
                dispatch( req );
                return req.getResponse(0);
            }
            else
            {
                dispatch( req );
                return null; //if response is not expected, then return null
            }
        }
        else return null;
    }
    @Override
    public int getDeviceCode()
    {
        return 116;
    }
    
    public synchronized int getMessageCounter()
    {
        // The counter starts at 0, so the first calls return 1, 2 and so on up to 99. The next
        // call reaches 100 and wraps to 11, so every later cycle runs from 11 to 99. The method is
        // synchronized, so concurrent senders each get a distinct value.
        if(++messageCounter >= 100) messageCounter = 11;
        return messageCounter;
    }

    public Comm getComm()
    {
        return comm;
    }

    // Null until started() calls buildComm; every method that uses comm checks it for null first.
    private Comm comm = null;
    private int messageCounter = 0;
}
