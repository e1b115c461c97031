// Stand-in for the Sunmi printer SDK's InnerPrinterCallback (no registry serves this library).
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
