/*
 * Launches MainActivity under Robolectric, checks that its content view is a TitleView, and taps
 * two points along the bottom: the left one must start GameActivity and the right one
 * StatsActivity.
 */
package com.oblelin.mas.threepeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void titleScreenOpensTheGameAndTheStatistics() {
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = Screen.content(title);
        assertTrue(view instanceof TitleView);

        // Play sits centred on a quarter of the width, Stats on three quarters, both at the foot.
        int buttonY = view.getHeight() - 4 * (view.getWidth() / 5 * 3 / 10) / 3 + 5;
        // The tap height is integer arithmetic: a 320-pixel width gives 320/5*3/10 = 19, then
        // 4*19/3 = 25, so the taps land 25 - 5 = 20 pixels above the bottom.
        Screen.tap(view, view.getWidth() / 4f, buttonY);
        // Robolectric's getNextStartedActivity removes the intent it returns, so the second check
        // sees only the intent started by the second tap.
        assertEquals(GameActivity.class.getName(), Screen.nextStarted(title));
        Screen.tap(view, view.getWidth() * 3 / 4f, buttonY);
        assertEquals(StatsActivity.class.getName(), Screen.nextStarted(title));
    }
}
