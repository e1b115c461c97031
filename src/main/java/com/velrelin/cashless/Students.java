package com.velrelin.cashless;

import androidx.appcompat.app.AppCompatActivity;

public class Students extends AppCompatActivity {
}
