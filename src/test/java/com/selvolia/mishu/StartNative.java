package com.selvolia.mishu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selvolia.mishu.activity.LPSecretaryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the native app under Robolectric (README: `mvn -q test -Dtest=StartNative`): the backend
 * stand-in on 127.0.0.1, then the native start LPSecretaryActivity, twice (the first launch, then a
 * later one without a login), printing where the app goes each time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNative {
    @Test
    public void start() {
        System.out.println("Backend stand-in: " + NativeHost.backend().baseUrl());
        for (String launch : new String[] { "first launch", "next launch" }) {
            Activity splash = Robolectric.buildActivity(LPSecretaryActivity.class).setup().get();
            // the splash waits up to two seconds before the login page
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            NativeHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println(launch + ": LPSecretaryActivity -> " + next.getComponent().getShortClassName());
        }
    }
}
