package com.velrelin.cashless;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Shared by the screen tests: a fresh server stand-in for each test, reached through the app's
 * base URL setting, and steps that a user takes on the app's screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {
    static final String ADMIN = "admin@example.com";
    static final String ADMIN_PASSWORD = "admin123";

    BackendServer server;

    @Before
    public void startServer() {
        // The device has an NFC adapter, as the app's card readers do.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        server = BackendServer.start(0, ADMIN, ADMIN_PASSWORD);
        System.setProperty("cashless.base_url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, so that the server's answers get handled. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        intent.setClassName("com.velrelin.cashless", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen was started");
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Submits a form and waits for the screen to close on the server's success. */
    static void submit(Activity screen, int button) {
        click(screen, button);
        waitUntil(screen::isFinishing);
    }

    /** Signs in and opens the screen that sign-in leads to. */
    static <T extends Activity> T signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.textLoginId, email);
        type(login, R.id.textPassword, password);
        submit(login, R.id.loginButton);
        return next(login);
    }

    static void addSchool(String name) {
        AddSchool form = launch(AddSchool.class);
        type(form, R.id.textSchoolName, name);
        type(form, R.id.textSchoolAddress, name + " street");
        submit(form, R.id.btnAddSchool);
    }

    static void addUser(int schoolId, String email, String password, boolean manager) {
        AddCashier form = launch(AddCashier.class, new Intent().putExtra("school_id", schoolId));
        ((RadioButton) form.findViewById(manager ? R.id.radioManager : R.id.radioCashier)).setChecked(true);
        type(form, R.id.textCashierName, email.substring(0, email.indexOf('@')));
        type(form, R.id.textCashierId, email);
        type(form, R.id.textCashierPassword, password);
        submit(form, R.id.btnAddCashier);
    }

    /** Registers a student with a card in the school of the user signed in last. */
    static void registerStudent(String name, String mobile, String cardId) {
        RegisterStudentActivity form = launch(RegisterStudentActivity.class);
        type(form, R.id.editTextStudentName, name);
        type(form, R.id.editTextParentName, name + " parent");
        type(form, R.id.editTextMobile, mobile);
        type(form, R.id.editTextClass, "5B");
        type(form, R.id.editTextCardId, cardId);
        click(form, R.id.btnSubmit);
        waitForToast("Student registered!");
    }

    /** Plays the gallery: the image picker gets a picked file back. */
    static void pickImage(Activity screen) throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        click(screen, R.id.relAddImage);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        if (picker == null) {
            // The user grants the permission that the screen asked for.
            screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        File image = File.createTempFile("product", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    static void addMasterProduct(String name, String price) throws Exception {
        AddMasterProduct form = launch(AddMasterProduct.class);
        pickImage(form);
        type(form, R.id.textProductName, name);
        type(form, R.id.textProductPrice, price);
        submit(form, R.id.btnAddProduct);
    }

    static void addProduct(int schoolId, String masterName, String price, String quantity) {
        AddProduct form = launch(AddProduct.class, new Intent().putExtra("type", "ADD").putExtra("school_id", schoolId));
        AutoCompleteTextView master = form.findViewById(R.id.textMasterProduct);
        waitUntil(() -> master.getAdapter().getCount() > 0);
        for (int i = 0; i < master.getAdapter().getCount(); i++) {
            if (masterName.equals(((MasterProductData) master.getAdapter().getItem(i)).getProduct_name()))
                master.getOnItemClickListener().onItemClick(null, null, i, i);
        }
        type(form, R.id.textProductPrice, price);
        type(form, R.id.textProductQuantity, quantity);
        submit(form, R.id.btnAddProduct);
    }

    /** Runs the main looper until no call to the server is open and every answer has been handled. */
    static void waitForAnswers() {
        Dispatcher calls = ((OkHttpClient) Database.getClient(null).callFactory()).dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The row of a list whose view nameId shows the name, or null. */
    static View row(Activity screen, int list, int nameId, String name) {
        RecyclerView recycler = screen.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (name.equals(((TextView) recycler.getChildAt(i).findViewById(nameId)).getText().toString()))
                return recycler.getChildAt(i);
        }
        return null;
    }

    /** Taps a student on the Students screen and opens the bottom sheet that the tap shows. */
    static View studentSheet(Students screen, String studentName) {
        row(screen, R.id.recyclerStudents, R.id.txtStudentName, studentName).performClick();
        waitForAnswers();
        return screen.getSupportFragmentManager().findFragmentByTag("student").requireView();
    }

    /**
     * A signed-in admin or manager tops up a student's wallet on the Students screen: finds the
     * student by the search (trying each school of the spinner, if shown), taps it, asks for a
     * top-up in the sheet, enters the amount and waits for the server's answer.
     */
    static void topUp(String studentName, String amount) {
        topUp(launch(Students.class), studentName, amount);
    }

    static void topUp(Students screen, String studentName, String amount) {
        type(screen, R.id.textSearchStudent, studentName);
        waitForAnswers();
        Spinner schools = screen.findViewById(R.id.spinnerSelectSchool);
        for (int i = 1; row(screen, R.id.recyclerStudents, R.id.txtStudentName, studentName) == null; i++) {
            if (screen.findViewById(R.id.relSelectSchool).getVisibility() != View.VISIBLE || i >= schools.getCount())
                throw new AssertionError("no student " + studentName);
            schools.setSelection(i);
            waitForAnswers();
        }
        studentSheet(screen, studentName).findViewById(R.id.btnAddTopup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.textAmount)).setText(amount);
        dialog.findViewById(R.id.btnAddTopup).performClick();
        waitForAnswers();
    }

    /**
     * School 1 selling Tea (QR 2, 10 in stock) and Cake (QR 5, 1 in stock), and its cashier, on a
     * device that has NFC.
     */
    static void seedShop() throws Exception {
        addSchool("Oak School");
        addUser(1, "cashier@example.com", "secret", false);
        addMasterProduct("Tea", "2");
        addMasterProduct("Cake", "5");
        addProduct(1, "Tea", "2", "10");
        addProduct(1, "Cake", "5", "1");
    }

    /** Signs the cashier of seedShop in and waits for the products on the cashier's screen. */
    static CashierDashboard openShop() {
        CashierDashboard shop = signIn("cashier@example.com", "secret");
        waitUntil(() -> product(shop, "Cake") != null);
        return shop;
    }

    /** The card of a product on the page shown, or null. */
    static View product(CashierDashboard shop, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = shop.findViewById(R.id.recyclerProductsInPage);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.txtProductName))) return grid.getChildAt(i).findViewById(R.id.cardProduct);
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps Pay and picks NFC, Card or Cash; card and cash are confirmed. */
    static void pay(CashierDashboard shop, String mode) {
        click(shop, R.id.btnPayNow);
        int choice = java.util.Arrays.asList("NFC", "CARD", "CASH").indexOf(mode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        if (choice > 0) ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The device reads a tag whose NDEF record holds the tag id. */
    static void scanTag(CashierDashboard shop, String tagId) {
        shop.onNewIntent(tagRead(tagId));
    }

    /**
     * Sells the tapped products, paid by "CARD", "CASH" or the student's tag id, and returns the
     * message shown once the server answered (and a sale's products were loaded again).
     */
    static String sell(CashierDashboard shop, String payment, String... products) {
        for (String name : products) product(shop, name).performClick();
        if (payment.equals("CARD") || payment.equals("CASH")) {
            pay(shop, payment);
        } else {
            pay(shop, "NFC");
            scanTag(shop, payment);
        }
        waitForAnswers();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the view with the given id shows in each row that a list draws. */
    static List<String> column(Activity screen, int list, int id) {
        RecyclerView recycler = screen.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row at the position that a list draws. */
    static void tapRow(Activity screen, int list, int position) {
        ((RecyclerView) screen.findViewById(list)).getChildAt(position).performClick();
    }

    /** The intent Android hands to onNewIntent for a tag read: an NDEF message whose record's payload is the tag id. */
    static Intent tagRead(String tagId) {
        NdefRecord record = NdefRecord.createMime("text/plain", tagId.getBytes(StandardCharsets.UTF_8));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    /** The mobile (student detail) that ChangeMobileNumberActivity fetches for a typed card id; NFC must be present. */
    static String mobileOnCard(String cardId) {
        ChangeMobileNumberActivity screen = launch(ChangeMobileNumberActivity.class);
        type(screen, R.id.editTextCardId, cardId);
        click(screen, R.id.btnCheck);
        waitUntil(() -> text(screen, R.id.editTextCurrentMobile).length() > 0);
        return text(screen, R.id.editTextCurrentMobile);
    }
}
