package com.velrelin.cashless;

import androidx.appcompat.app.AppCompatActivity;

public class CashierDashboard extends AppCompatActivity {
}
