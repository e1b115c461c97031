// Stand-in for the Sunmi printer SDK's SunmiPrinterService (the printer is a device; no registry
// serves this library). Text it is given to print is kept and echoed to System.out;
// SunmiPrinterService.getPrinted() returns everything printed so far in this process.
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

public class SunmiPrinterService {
    private static final StringBuffer printed = new StringBuffer();

    public static String getPrinted() {
        return printed.toString();
    }

    private static void print(String text) {
        printed.append(text);
        System.out.print(text);
    }

    public void printerInit(InnerResultCallback callback) throws RemoteException {
    }

    public void enterPrinterBuffer(boolean clean) throws RemoteException {
    }

    public void exitPrinterBufferWithCallback(boolean commit, InnerResultCallback callback) throws RemoteException {
    }

    public void setAlignment(int alignment, InnerResultCallback callback) throws RemoteException {
    }

    public void printTextWithFont(String text, String typeface, float fontSize, InnerResultCallback callback) throws RemoteException {
        print(text);
    }

    public void lineWrap(int n, InnerResultCallback callback) throws RemoteException {
        for (int i = 0; i < n; i++) {
            print("\n");
        }
    }

    public void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
    }

    public void autoOutPaper(InnerResultCallback callback) throws RemoteException {
    }
}
