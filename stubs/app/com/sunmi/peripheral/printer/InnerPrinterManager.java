// Stand-in for the Sunmi printer SDK's InnerPrinterManager (the printer is a device; no registry
// serves this library). bindService connects at once to a SunmiPrinterService stand-in.
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager instance = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        callback.onConnected(new SunmiPrinterService());
        return true;
    }
}
