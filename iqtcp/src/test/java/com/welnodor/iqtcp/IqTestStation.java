/*
 * Builds a running station for the driver tests. The constructor starts IqControllerStandIn on a
 * loopback port from its data file, adds a Services folder holding a user service and an empty
 * Drivers folder, and starts the station. The helpers then add a gateway, devices and subscribed
 * points under these, each using the controller's port for its address. Callers must call close,
 * which stops the station before the controller.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.point.BIqProxyExt;

import iqcontroller.IqControllerStandIn;

import java.util.function.BooleanSupplier;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.user.BUserService;

/**
 * A running station with a user service, and the controller stand-in on a free loopback port.
 */
public class IqTestStation
{
    public IqTestStation() throws Exception
    {
        // Port 0 lets the system choose a free port, which address later reads back through
        // getPort. The data file path is relative to the working directory.
        controller = IqControllerStandIn.start(0, "../stubs/iq-controller.txt");
        services.add("UserService", new BUserService());
        station.add("Services", services);
        station.add("Drivers", drivers);
        // Services and Drivers are added before start so that they start along with the station.
        station.start();
    }

    // A gateway connected to the stand-in, once it has read the CNC number.
    public BIqTcpGateway gateway() throws Exception
    {
        BIqTcpGateway gateway = new BIqTcpGateway();
        gateway.setIpAddress(address());
        drivers.add("Gateway", gateway);
        // waitFor returns after about 8 seconds even if no CNC was read, so a caller can get a
        // gateway whose CNC is still 0.
        waitFor(() -> gateway.getCnc() != 0);
        return gateway;
    }

    public BIqIpAddress address()
    {
        return BIqIpAddress.make("127.0.0.1", controller.getPort());
    }

    public <T extends BIqDevice> T device(BComponent network, T device, int lan, int os)
    {
        device.setLan(lan);
        device.setOs(os);
        // The name comes from lan and os, for example lan 5 and os 3 give "dev5_3", so two devices
        // with the same pair would ask for the same name under one network.
        network.add("dev" + lan + "_" + os, device);
        return device;
    }

    // A subscribed point with the extension: its item is parsed and the licence asked.
    public <T extends BIqProxyExt> T point(BIqDevice device, T ext, String item)
    {
        ext.setItem(item);
        BControlPoint point = new BControlPoint();
        point.add("proxyExt", ext);
        device.getPoints().add("point", point);
        // Subscribing the point is what makes its extension parse the item and ask for the
        // licence.
        new Subscriber().subscribe(point);
        return ext;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls every 20 ms until done is true or 8000 ms have passed. It never throws on timeout,
        // so callers check the result with their own assertions afterwards.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
    }

    public void close() throws Exception
    {
        // The station is stopped before the controller closes its sockets.
        station.stop();
        controller.close();
    }

    public final IqControllerStandIn controller;
    public final BStation station = new BStation();
    public final BComponent services = new BComponent();
    public final BComponent drivers = new BComponent();
}
