/*
 * A cashier checks and changes a student's mobile by card id. The id is either typed and checked
 * with the Check button, or read from an NFC tag. An empty id is refused. After an update the card
 * field is cleared, and a later tag read fills the field and fetches the current number without
 * pressing Check.
 */
package com.velrelin.cashless;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileNumberTest extends AppTestSupport {
    @Test
    public void fetchesByTypedOrReadCardAndChangesTheMobile() {
        signIn(ADMIN, ADMIN_PASSWORD);
        addSchool("North");
        addUser(1, "cal@x.com", "pw", false);
        signIn("cal@x.com", "pw");
        registerStudent("Asha", "12345678", "CARD1");

        ChangeMobileNumberActivity screen = launch(ChangeMobileNumberActivity.class);
        click(screen, R.id.btnCheck);
        // Check with no card id only shows this toast.
        assertEquals("Enter or scan a card ID first", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextCardId, "CARD1");
        click(screen, R.id.btnCheck);
        waitUntil(() -> text(screen, R.id.editTextCurrentMobile).equals("12345678"));

        type(screen, R.id.editTextNewMobile, "87654321");
        click(screen, R.id.btnSubmit);
        waitForToast("Mobile number updated");
        // A successful update clears the card id field.
        assertEquals("", text(screen, R.id.editTextCardId));

        screen.onNewIntent(tagRead("CARD1"));
        assertEquals("CARD1", text(screen, R.id.editTextCardId));
        // The read alone triggers the lookup, which should show the number just saved.
        waitUntil(() -> text(screen, R.id.editTextCurrentMobile).equals("87654321"));

        // A card written with a standard text record: its payload starts with a status byte and "en".
        screen.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "CARD1"))}));
        // The screen should drop that prefix so the field holds only the id.
        assertEquals("CARD1", text(screen, R.id.editTextCardId));
    }
}
