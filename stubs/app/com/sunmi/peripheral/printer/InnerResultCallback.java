// Stand-in for the Sunmi printer SDK's InnerResultCallback (no registry serves this library).
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
}
