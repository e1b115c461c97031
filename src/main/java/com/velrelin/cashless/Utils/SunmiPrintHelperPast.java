/*
 * Prints a receipt for a past order on a Sunmi device's built-in printer. initSunmiPrinterService
 * binds the printer service and stores it when the connection arrives. Before that, and after a
 * disconnect, both print methods return without printing. printTransPast wraps
 * printTransactionPast in a printer buffer so the receipt is committed at once and its result
 * reaches the callback. printTransactionPast can also be called alone.
 */
package com.velrelin.cashless.Utils;

import android.content.Context;
import android.os.RemoteException;

import com.velrelin.cashless.Database.Models.Order.OrderItemData;
import com.velrelin.cashless.Database.Models.Order.OrderModel;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.text.SimpleDateFormat;

public class SunmiPrintHelperPast {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * shares its service field.
     */
    private static SunmiPrintHelperPast helper = new SunmiPrintHelperPast();
    private SunmiPrinterService sunmiPrinterService;

    private SunmiPrintHelperPast() {
    }

    public static SunmiPrintHelperPast getInstance() {
        return helper;
    }

    public void initSunmiPrinterService(Context context) {
        try {
            // Binding is asynchronous: onConnected arrives later, so a print call made right after
            // this method can still find the service null and print nothing.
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

    public void printTransPast(Context context, InnerResultCallback innerResultCallback, OrderModel orderData, String paymentMode) {
        if (sunmiPrinterService != null) {
            try {
                // The lines sent by printTransactionPast are held in the buffer until
                // exitPrinterBufferWithCallback with true commits them and reports the outcome to
                // innerResultCallback.
                sunmiPrinterService.enterPrinterBuffer(true);
                printTransactionPast(context, orderData, paymentMode);
                sunmiPrinterService.exitPrinterBufferWithCallback(true, innerResultCallback);
            } catch (RemoteException e) {
                // A RemoteException thrown before the exit call means innerResultCallback is never
                // called from here; the error is only logged.
                e.printStackTrace();
            }
        }
    }

    public void printTransactionPast(Context context, OrderModel orderData, String paymentMode) {
        if (sunmiPrinterService != null) {
            try {
                // Resets the printer's styles before the receipt; alignment 1 centres the header
                // and 0 returns the body to the left.
                sunmiPrinterService.printerInit(null);
                sunmiPrinterService.setAlignment(1, null);
                sunmiPrinterService.printTextWithFont("Example Store\nSnack Counter\n", null, 40.0F, null);
                sunmiPrinterService.lineWrap(1, null);
                sunmiPrinterService.setAlignment(0, null);

                if (orderData.getUpdated_at() != null) {
                    // The pattern gives day, short month name, year and 12-hour time with AM or
                    // PM, in the device's default locale and time zone.
                    String time = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(orderData.getUpdated_at());
                    sunmiPrinterService.printTextWithFont(time + "\n", null, 25.0F, null);
                }

                sunmiPrinterService.printTextWithFont("Order ID: " + orderData.getId() + "\n", null, 25.0F, null);

// Table headers
                if (orderData.getItems() != null && !orderData.getItems().isEmpty()) {
                    sunmiPrinterService.printTextWithFont("Items:\n", null, 25.0F, null);
                    sunmiPrinterService.printTextWithFont("Product      Qty  Price\n", null, 25.0F, null);
                    sunmiPrinterService.printTextWithFont("------------------------\n", null, 25.0F, null);

                    for (OrderItemData item : orderData.getItems()) {
                        // Fields are joined with two spaces and not padded to the header columns,
                        // so for name "Juice", quantity 2 and amount 1.5 the line prints "Juice  2
                        // 1.5", and a null field prints as "null".
                        String line = item.getProduct_name() + "  " + item.getProduct_quantity() + "  " + item.getProduct_amount() + "\n";
                        sunmiPrinterService.printTextWithFont(line, null, 25.0F, null);
                    }
                } else {
                    sunmiPrinterService.printTextWithFont("No items to display.\n", null, 25.0F, null);
                }

// Print total
                sunmiPrinterService.printTextWithFont("Total: QR " + orderData.getTotal_amount(), null, 40.0F, null);

// Print footer
                sunmiPrinterService.setAlignment(1, null);
                // The total line has no trailing newline, so the leading \n here ends it before
                // the thanks text.
                sunmiPrinterService.printTextWithFont("\nThanks for Ordering", null, 30.0F, null);

// Finish
                sunmiPrinterService.autoOutPaper(null);

            } catch (RemoteException e) {
                // Caught inside this method, so when printTransPast calls it, a failure part way
                // through the receipt still lets printTransPast go on to
                // exitPrinterBufferWithCallback.
                e.printStackTrace();
            }
        }
    }
}
