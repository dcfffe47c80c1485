package net.fentanix.cookietv.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the main screens (Main, Detail, Event, HomePurchase, MyLibrary, MyMenu, Product,
 * Purchase and PurchasePlan). Each of them sets itself up and answers the session check in its
 * own finishCheck, reached through util.MessageHandlers, so they need nothing from it beyond
 * AppCompatActivity.
 */
public class CookieBaseActivity extends AppCompatActivity {
}
