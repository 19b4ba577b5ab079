package com.galtetec.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galtetec.lrsmallsdk.utils.UIManager;

import java.util.function.BooleanSupplier;

/**
 * What a player does to the game under Robolectric: wait for the SDK's answers (network replies
 * come back through the main looper) and touch the views the SDK shows.
 */
public class Play {

    /** Runs the main looper until done says so; fails after 10 seconds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SDK's view named name (BR.id) inside root. */
    public static <T extends View> T view(View root, String name) {
        return root.findViewById(UIManager.getID(root.getContext(), name));
    }
}
