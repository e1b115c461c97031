package com.velrelin.cashless;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

    /** Gives the device an NFC adapter; call it before the screen starts. */
    static void nfcPresent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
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
