// Stand-in for the Sunmi printer SDK's InnerPrinterException (no registry serves this library).
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
}
