/*
 * Lets the user look up and change the mobile number linked to a card id, typed in or read from an
 * NFC tag. While the screen is in the foreground, tags are routed to this same instance and arrive
 * in onNewIntent, which fills the card field and queries the current number. The Check button runs
 * the same lookup for a typed id, and Submit sends the card id with the new number to the server.
 * Both calls go through RetrofitClient rather than Database.
 */
package com.velrelin.cashless;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Network.RetrofitClient;
import com.velrelin.cashless.Responses.ChangeMobileResponse;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMobileNumberActivity extends AppCompatActivity {

    private static final String TAG = "ChangeMobileNumber";
    private EditText editTextCardId, editTextNewMobile, editTextCurrentMobile;
    private Button btnSubmit,btnCheck;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFiltersArray;
    private String[][] techListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_number);

        editTextCardId = findViewById(R.id.editTextCardId);
        editTextNewMobile = findViewById(R.id.editTextNewMobile);
        btnSubmit = findViewById(R.id.btnSubmit);
        editTextCurrentMobile = findViewById(R.id.editTextCurrentMobile);
        btnCheck = findViewById(R.id.btnCheck);
        btnCheck.setOnClickListener(v -> {
            // Trimmed before use, so an id of only spaces is rejected.
            String cardId = editTextCardId.getText().toString().trim();
            if (TextUtils.isEmpty(cardId)) {
                Toast.makeText(this, "Enter or scan a card ID first", Toast.LENGTH_SHORT).show();
            } else {
                fetchCurrentMobile(cardId);
            }
        });

        // Without an NFC adapter the screen closes before the NFC objects and the Submit listener
        // are set up.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC not supported", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // SINGLE_TOP makes the tag intent go to onNewIntent of this instance instead of starting a
        // new one, and the intent must be mutable so the system can add the tag extras.
        pendingIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
        );
        // Foreground dispatch catches tags through the generic discovery action, with the tech
        // list restricting it to NfcA tags.
        intentFiltersArray = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
        techListArray = new String[][]{
                new String[]{NfcA.class.getName()}
        };

        btnSubmit.setOnClickListener(v -> {
            String cardId = editTextCardId.getText().toString().trim();
            String newMobile = editTextNewMobile.getText().toString().trim();
            // Both fields must be non-empty after trimming; whitespace-only input counts as empty.
            if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(newMobile)) {
                Toast.makeText(this, "Scan a card and enter a new number", Toast.LENGTH_SHORT).show();
            } else {
                updateMobileNumber(cardId, newMobile);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch only works while the activity is resumed, so it is switched on
            // here and off again in onPause.
            nfcAdapter.enableForegroundDispatch(
                    this,
                    pendingIntent,
                    intentFiltersArray,
                    techListArray
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable[] rawMsgs =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Only the first NDEF message is read; a tag without NDEF messages leaves the screen
        // unchanged. Each record is turned into an id by AddStudent.tagId, and each non-empty id
        // fills the field and starts a lookup, so with several records the last one stays in the
        // field.
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefMessage msg = (NdefMessage) rawMsgs[0];
            for (NdefRecord record : msg.getRecords()) {
                String cardId = AddStudent.tagId(record);
                if (!TextUtils.isEmpty(cardId)) {
                    editTextCardId.setText(cardId);
                    fetchCurrentMobile(cardId);
                }
                if (!TextUtils.isEmpty(cardId)) {
                    editTextCardId.setText(cardId);
                }
            }
        }
    }

    /**
     * A new ApiInterface proxy is made from RetrofitClient on each call, and any successful HTTP
     * reply with a body is treated as a found number, without checking a status field.
     */
    private void fetchCurrentMobile(String cardId) {
        ApiInterface api = RetrofitClient
                .getRetrofitInstance()
                .create(ApiInterface.class);

        api.getStudentMobile(cardId).enqueue(new Callback<ChangeMobileResponse>() {
            @Override
            public void onResponse(Call<ChangeMobileResponse> call,
                                   Response<ChangeMobileResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // backend returns current mobile
                    String mobile = response.body().getMessage();
                    editTextCurrentMobile.setText(mobile);
                } else {
                    Toast.makeText(ChangeMobileNumberActivity.this,
                            "Could not fetch mobile", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ChangeMobileResponse> call, Throwable t) {
                Toast.makeText(ChangeMobileNumberActivity.this,
                        "Fetch error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateMobileNumber(String cardId, String newMobile) {
        ApiInterface api = RetrofitClient
                .getRetrofitInstance()
                .create(ApiInterface.class);

        api.updateStudentMobile(cardId, newMobile)
                .enqueue(new Callback<ChangeMobileResponse>() {
                    @Override
                    public void onResponse(Call<ChangeMobileResponse> call,
                                           Response<ChangeMobileResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ChangeMobileResponse res = response.body();
                            Toast.makeText(ChangeMobileNumberActivity.this,
                                    res.getMessage(), Toast.LENGTH_SHORT).show();
                            // The server message is shown for every successful reply, but the
                            // inputs are cleared only when status is SUCCESS in any letter case;
                            // the current-number field keeps its old value.
                            if ("SUCCESS".equalsIgnoreCase(res.getStatus())) {
                                editTextCardId.setText("");
                                editTextNewMobile.setText("");
                            }
                        } else {
                            Toast.makeText(ChangeMobileNumberActivity.this,
                                    "Update failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ChangeMobileResponse> call, Throwable t) {
                        Toast.makeText(ChangeMobileNumberActivity.this,
                                "API error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        // Network failures are logged with the throwable as well as shown, unlike
                        // the lookup.
                        Log.e(TAG, "API call failed", t);
                    }
                });
    }
}
