/*
 * Both buttons read the card id fields, trimmed, check them, and pass the Call from apiInterface
 * to send. send enqueues the call and shows the body's message. The client comes from
 * RetrofitClient, which calls Database.getClient with no Context, unlike the other screens that
 * pass themselves. The input is never cleared, so the ids stay in the fields after a request.
 */
package com.velrelin.cashless;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Network.RetrofitClient;
import com.velrelin.cashless.Responses.ReplaceCardResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Moves a student from an old card id to a new one, or blocks a lost card.
 */
public class ReplaceCardActivity extends AppCompatActivity {

    private ImageButton imgBtnBack;
    private EditText editTextOldCardId, editTextNewCardId;
    private Button btnReplaceCard, btnMarkLost;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_card);
        initializeView();
        apiInterface = RetrofitClient.getRetrofitInstance().create(ApiInterface.class);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnReplaceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming runs before the check, so "  A12 " is sent as "A12" and a field of only
                // spaces counts as empty.
                String oldCardId = editTextOldCardId.getText().toString().trim();
                String newCardId = editTextNewCardId.getText().toString().trim();
                if (TextUtils.isEmpty(oldCardId) || TextUtils.isEmpty(newCardId)) {
                    Toast.makeText(ReplaceCardActivity.this, "Enter old and new card ID", Toast.LENGTH_SHORT).show();
                } else {
                    // The ids go as call arguments rather than in a model object.
                    send(apiInterface.replaceCard(oldCardId, newCardId));
                }
            }
        });

        btnMarkLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldCardId = editTextOldCardId.getText().toString().trim();
                if (TextUtils.isEmpty(oldCardId)) {
                    Toast.makeText(ReplaceCardActivity.this, "Enter old card ID", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the old id is used; whatever is in the new-card field is ignored.
                    send(apiInterface.markCardLost(oldCardId, "1"));
                }
            }
        });
    }

    private void send(Call<ReplaceCardResponse> call) {
        call.enqueue(new Callback<ReplaceCardResponse>() {
            @Override
            public void onResponse(Call<ReplaceCardResponse> call, Response<ReplaceCardResponse> response) {
                // The body's message is shown without checking code against "SC_01", unlike other
                // screens, so a refusal and a success both appear as the server's text.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(ReplaceCardActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReplaceCardActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ReplaceCardResponse> call, Throwable t) {
                // Network failures get only the generic toast.
                Toast.makeText(ReplaceCardActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        editTextOldCardId = findViewById(R.id.editTextOldCardId);
        editTextNewCardId = findViewById(R.id.editTextNewCardId);
        btnReplaceCard = findViewById(R.id.btnReplaceCard);
        btnMarkLost = findViewById(R.id.btnMarkLost);
    }
}
