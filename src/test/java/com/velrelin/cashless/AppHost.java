/*
 * Starts the sign-in screen and prints every visible text view in it, showing the hint in brackets
 * when a view is empty. With a login email given, it fills in the credentials, taps login and
 * polls for a started screen. If no screen starts, it prints the latest toast; otherwise it builds
 * that screen by class name and prints it too.
 */
package com.velrelin.cashless;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app's launcher screen under Robolectric against the server at cashless.base_url and
 * prints what it shows; with cashless.email and cashless.password it signs in and prints the
 * screen that opens. Started by the README's command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(screen);
        String email = System.getProperty("cashless.email");
        // Without an email only the login screen is printed.
        if (email == null) return;
        ((TextView) screen.findViewById(R.id.textLoginId)).setText(email);
        ((TextView) screen.findViewById(R.id.textPassword)).setText(System.getProperty("cashless.password", ""));
        screen.findViewById(R.id.loginButton).performClick();
        // This waits about 5 seconds at most: 100 tries of 50 ms, each idling the main looper so
        // the server's answer can be handled.
        for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No started screen means sign-in failed, and its toast gives the reason.
        if (shadowOf(screen).peekNextStartedActivity() == null) {
            System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        // The intent names the next screen only by class name, so the class is loaded and built by
        // hand.
        Activity home = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(shadowOf(screen).getNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class)).setup().get();
        // A pause and an idle give the new screen time to load its data before printing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        print(home);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and their whole subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty view prints its hint in brackets, for example "[Password]".
            System.out.println(view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
