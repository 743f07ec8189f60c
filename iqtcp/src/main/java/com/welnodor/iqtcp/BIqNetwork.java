/*
 * Forms the abstract base for an IQ driver network. It holds the tuning-policy map, the discovery
 * timeout, the discovery option and config, and a time-sync component as properties. When the
 * service starts, it subscribes to its parent so that renames of this network reach the logger
 * hook. It also makes sure a BIqTcpLicenseService exists, adding one beside the user service if
 * the lookup throws. started() and serviceStopped() subscribe this network to the license service
 * and unsubscribe it. Proxy-extension registration is delegated to that service, and tuning-policy
 * changes are passed on to every child BIqDevice.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.component.BIqTimeSync;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.license.BIqTcpLicenseService;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.welnodor.iqtcp.point.BIqTuningPolicyMap;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;

import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

@NiagaraType
@NiagaraProperties({
    // Overrides the inherited tuning-policy map so that it defaults to an IQ-specific map;
    // atSteadyState replaces it if a map of another type is found.
    @NiagaraProperty(
        name = "tuningPolicies", 
        type = "BTuningPolicyMap", 
        defaultValue = "new BIqTuningPolicyMap()", 
        override = true
    ),
    /**
     *
     * Timeout response from the network.
     */
    @NiagaraProperty( 
        name = "discoverTimeout", 
        type = "BRelTime", 
        defaultValue = "BRelTime.make(12000)", 
        override = false, 
        facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(12000), BFacets.MAX, BRelTime.MINUTE)"))
            ,                    
    @NiagaraProperty(
        name = "discoverOption",
        type = "BIqDeviceDiscoverOption",
        defaultValue = "new BIqDeviceDiscoverOption()", 
        flags = Flags.HIDDEN         
    )
    ,
    @NiagaraProperty(
        name = "discoverDeviceConfig",
        type = "BIqDeviceDiscoverConfig",
        defaultValue = "new BIqDeviceDiscoverConfig()", 
        flags = Flags.HIDDEN
    ) 
    ,
    @NiagaraProperty(
        name = "timeSync",
        type = "BIqTimeSync",
        defaultValue = "new BIqTimeSync()"
    )
})
    
public abstract class BIqNetwork extends BBasicNetwork
{
    /* ------------------------------------------------------------
    Properties
    ------------------------------------------------------------ */

    public final static Property tuningPolicies = newProperty(0, new BIqTuningPolicyMap(), null);

        /**
     * Timeout response from the network.
     */
    public final static Property discoverTimeout = newProperty(0, BRelTime.make(12000),
            BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(12000), BFacets.MAX, BRelTime.MINUTE));

    // The property facets keep the discovery timeout between 12000 ms, which is also the default,
    // and one minute. BIqTcpDevice uses this value as the per-request timeout for discovery
    // messages that carry no explicit timeout.
    public BRelTime getDiscoverTimeout()
    {
        return (BRelTime)get(discoverTimeout);
    }

    public void setDiscoverTimeout(BRelTime v)
    {
        set(discoverTimeout, v, null);
    }

    // Hidden from the property sheet, as is discoverDeviceConfig; both are reached through their
    // getters.
    public final static Property discoverOption = newProperty(Flags.HIDDEN, new BIqDeviceDiscoverOption(), null);

    public BIqDeviceDiscoverOption getDiscoverOption()
    {
        return (BIqDeviceDiscoverOption)get(discoverOption);
    }

    public void setDiscoverOption(BIqDeviceDiscoverOption v)
    {
        set(discoverOption, v, null);
    }

    public final static Property discoverDeviceConfig = newProperty(
        Flags.HIDDEN, new BIqDeviceDiscoverConfig(), null
    );

    public BIqDeviceDiscoverConfig getDiscoverDeviceConfig()
    {
        return (BIqDeviceDiscoverConfig)get(discoverDeviceConfig);
    }

    public void setDiscoverDeviceConfig(BIqDeviceDiscoverConfig v)
    {
        set(discoverDeviceConfig, v, null);
    }

    // Time-sync settings, visible as a child component of the network.
    public final static Property timeSync = newProperty(0, new BIqTimeSync(), null);

    public BIqTimeSync getTimeSync()
    {
        return (BIqTimeSync)get(timeSync);
    }

    public void setTimeSync(BIqTimeSync v)
    {
        set(timeSync, v, null);
    }


    /* ------------------------------------------------------------
    Type
    ------------------------------------------------------------ */

     @Override
     public Type getType() { return TYPE; }
     
    /* ------------------------------------------------------------
    BIqNetwork
    ------------------------------------------------------------ */

    public final static Type TYPE = Sys.loadType(BIqNetwork.class);

    /**
     * Default constructor
     */
    public BIqNetwork() {
        // Hides the upload and download actions inherited from the driver network.
        setFlags(upload, Flags.HIDDEN);
        setFlags(download, Flags.HIDDEN);
        
        //reset value for writeOnStart/WriteOnUp
        getTuningPolicies().getDefaultPolicy().setWriteOnStart(false);
        // Writes are turned off on the default policy of the map created by the property default,
        // so points under it do not write on station start or when the device comes up.
        getTuningPolicies().getDefaultPolicy().setWriteOnUp(false);
    }

    /**
     * convenient method for getting iqlon tcp service 
     */
    public final BIqTcpLicenseService getIqTcpService()
    {
        // Sys.getService throws ServiceNotFoundException when no license service is installed, and
        // callers such as registerProxyExt catch that exception.
        return (BIqTcpLicenseService)Sys.getService(BIqTcpLicenseService.TYPE);
    }

    /**
     * @param prop Property
     * @param cx Context
     */
    @Override
    public void changed( Property prop, Context cx )
    {
        super.changed( prop, cx );
        if( !isRunning() ) return;
    }

    public final boolean isUnoperational()
    {
        // The network counts as unoperational if it is down, disabled or in fatal fault; any one
        // of these is enough.
        return isDown() || isDisabled() || isFatalFault();
    }

    @Override
    public void atSteadyState() throws Exception
    {
        super.atSteadyState();


        // If the stored map is not a BIqTuningPolicyMap, a fresh map with its default policy
        // replaces it, so policies held in the old map are no longer under this network.
        if(!getTuningPolicies().getType().is(BIqTuningPolicyMap.TYPE))
        {
            setTuningPolicies(new BIqTuningPolicyMap());
        }
       
    }

    public final BIqTcpLicenseService getIqTcpLicenseService()
    {
        return (BIqTcpLicenseService)Sys.getService(BIqTcpLicenseService.TYPE);
    }

    /**
     * @throws Exception
     */
    @Override
    public void started() throws Exception
    {
        super.started();
        // Registers this network with the license service each time the network starts.
        if(getIqTcpLicenseService() != null)
        {
            getIqTcpLicenseService().subscribeNetwork(this);
        }
    }

    /**
     * @throws Exception
     */
    @Override
    public void stopped() throws Exception
    {
        super.stopped();        
    }

    @Override
    public void serviceStarted() throws Exception
    {
        super.serviceStarted();

        // Watches the parent component, because a rename of this network shows up as a slot event
        // on its parent; serviceStopped unsubscribes using this same field.
        subscriber = new NameSubscriber( this );
        subscriber.subscribe( ( BComponent )getParent() );

        //Make sure we have an iqtcpservice to use.
        try {
            // The lookup result is discarded, because the call is made only to detect absence; if
            // it throws, a new license service named "IqTcpLicenseService" is added to the
            // container that holds the user service.
            Sys.getService(BIqTcpLicenseService.TYPE);
        } catch (ServiceNotFoundException e)
        {
            BComponent userService = Sys.getService(BUserService.TYPE);
            ( ( BComponent )userService.getParent() ).add("IqTcpLicenseService", new BIqTcpLicenseService());
        }
    }

    /**
     * @throws Exception
     */
    @Override
    public void serviceStopped() throws Exception
    {     
        // This assumes serviceStarted already created the subscriber.
        subscriber.unsubscribe( ( BComponent )getParent() );

        // Any failure while unsubscribing from the license service is swallowed, so
        // super.serviceStopped still runs.
        try {
            if(getIqTcpLicenseService() != null)
            {
                getIqTcpLicenseService().unsubscribeNetwork(this);
            }     
        } catch (Exception e) {
            // do nothing
        }
        super.serviceStopped();
    }

    // The network builds no comm handler of its own; each BIqTcpDevice creates its own
    // IqTCPDeviceComm.
    protected Comm makeComm()
    {
        return null;
    }

    public void policyChanged(
        BIqTuningPolicy policy,
        Context context) {
            // Only children that are BIqDevice receive the policy change; other device types are
            // skipped.
            BDevice[] devices = getDevices();
      
            for( int i = 0; i < devices.length; i++ ) {
              if( devices[i] instanceof BIqDevice ) {
                ( ( BIqDevice )devices[i] ).policyChanged( policy, context );
              } // End if()
            } // End for()
      
          } // End policyChanged()

    /**
     * Register a proxy extension for management
     */
    public final boolean registerProxyExt( BIqProxyExt proxyExt )
    {
        try
        {
            // Returns the license service's answer on whether the extension was registered.
            return getIqTcpLicenseService().registerProxyExt( proxyExt );
        }
        catch( ServiceNotFoundException ex )
        {
            // With no license service, the network goes into config fatal and the proxy is marked
            // read-failed with the same text. The network is stopped if its comm reports started,
            // and true is returned. Exceptions raised while stopping are ignored.
            configFatal( "Missing License service" );
            proxyExt.readFail( "Missing License service" );

            try
            {
                if( getComm().isCommStarted() ) stopped();
            }
            catch( Exception ignore ) {}

            return true;
        }
    }

    /**
     * Unregister a proxy extension for management
     */
    public final void unregisterProxyExt( BIqProxyExt proxyExt )
    {
        try
        {
            // A missing license service makes unregistering a no-op.
            getIqTcpLicenseService().unregisterProxyExt( proxyExt );
        }
        catch( ServiceNotFoundException ignore ) {}
    }

    @Override
    public Logger getLogger()
    {
        // The logger is named after this network's slot name, escaped when it is not a valid slot
        // name, so networks with different names log to different loggers.
        String name = getName();
        if(!SlotPath.isValidName(name)) name = SlotPath.escape(name);

        return Logger.getLogger(name);
    }

    protected void updateLogger()
    {
      // Fills the cached logger only when none is cached yet.
      if(logger == null) logger = getLogger();
    }

    public void processNameSubscriberEvent( BComponentEvent event )
    {
        try
        {
            // Reacts only to rename events for this network's own slot in the parent, not to
            // renames of its siblings.
            if( event.getId() == BComponentEvent.PROPERTY_RENAMED &&
                event.getSlot().equals( getPropertyInParent() ) )
            {
                this.updateLogger();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }


    // Passes every event from the subscribed parent to processNameSubscriberEvent, which does the
    // filtering.
    class NameSubscriber extends Subscriber
    {
        private BIqNetwork network;

        public void event( BComponentEvent event )
        {
            network.processNameSubscriberEvent( event );
        }

        public NameSubscriber( BIqNetwork network )
        {
            this.network = network;
        }
    }

    private Logger logger = null;
    private Subscriber subscriber = null; 

}
