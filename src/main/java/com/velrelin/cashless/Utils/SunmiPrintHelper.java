/*
 * initSunmiPrinterService binds to the device's inner-printer service asynchronously; the connect
 * callback stores the service and the disconnect callback clears it. isReady and printText both
 * check that stored reference, so a print issued before the bind completes does nothing.
 * printTextWithFont is printText with a null typeface.
 */
package com.velrelin.cashless.Utils;

import android.content.Context;
import android.os.RemoteException;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Eager singleton around the Sunmi inner-printer service for printing plain text.
 */
public class SunmiPrintHelper {
    private static SunmiPrintHelper helper = new SunmiPrintHelper();
    /**
     * Null until the bind connects and again after a disconnect.
     */
    private SunmiPrinterService sunmiPrinterService;

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return helper;
    }

    /**
     * A failure to bind is only logged, and isReady then stays false.
     */
    public void initSunmiPrinterService(Context context) {
        try {
            InnerPrinterManager.getInstance().bindService(context, new InnerPrinterCallback() {
                protected void onConnected(SunmiPrinterService service) {
                    sunmiPrinterService = service;
                }

                protected void onDisconnected() {
                    sunmiPrinterService = null;
                }
            });
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return sunmiPrinterService != null;
    }

    /**
     * Bold and underline are switched with the ESC/POS commands ESC E n and ESC - n before the
     * text is printed in the given typeface and size.
     */
    public void printText(String content, float size, boolean isBold, boolean isUnderLine, String typeface) {
        if (sunmiPrinterService != null) {
            try {
                sunmiPrinterService.sendRAWData(new byte[]{0x1B, 0x45, (byte) (isBold ? 1 : 0)}, null);
                sunmiPrinterService.sendRAWData(new byte[]{0x1B, 0x2D, (byte) (isUnderLine ? 1 : 0)}, null);
                sunmiPrinterService.printTextWithFont(content, typeface, size, null);
            } catch (RemoteException e) {
                // A remote failure at any step is logged and the remaining steps are skipped, so
                // the style may change without the text being printed.
                e.printStackTrace();
            }
        }
    }

    public void printTextWithFont(String content, float size, boolean isBold, boolean isUnderLine) {
        // Passes a null typeface straight through to printTextWithFont on the service.
        printText(content, size, isBold, isUnderLine, null);
    }
}
