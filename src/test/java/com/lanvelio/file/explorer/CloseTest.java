/*
 * Tests of leaving the app. The close button and back on This PC both raise the rating dialog,
 * whose choices finish the activity with or without opening the store; the hide button only moves
 * the task to the back.
 */
package com.lanvelio.file.explorer;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloseTest extends AppTest {

    @Test
    public void closeOffersRatingAndRateOpensTheStorePage() {
        launch(true);
        tap(R.id.im_close);
        tapInDialog(R.id.tv_rate);

        // Rate finishes the activity and launches the store page.
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the application's package name.
        assertEquals(Uri.parse("market://details?id=com.lanvelio.file.explorer"), store.getData());
    }

    @Test
    public void laterOnTheRatingFromBackOnThisPcOnlyCloses() {
        launch(true);
        activity.onBackPressed();
        tapInDialog(R.id.tv_later);

        assertTrue(activity.isFinishing());
        // Later starts nothing at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void hideSendsTheWindowToTheBack() {
        launch(true);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        tap(R.id.im_hide);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Hiding keeps the activity alive.
        assertFalse(activity.isFinishing());
    }
}
