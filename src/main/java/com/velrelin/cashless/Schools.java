package com.velrelin.cashless;

import androidx.appcompat.app.AppCompatActivity;

public class Schools extends AppCompatActivity {
}
