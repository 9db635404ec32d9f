/*
 * Checks the ToggaRunner screen under Robolectric. Each test first waits for the check run at
 * startup to re-enable the buttons, then clicks the refresh or toggle button and compares the
 * status text, its color, the icon, the progress bar and the log with the link state given by
 * whether stubs/device/ppp0up exists.
 */
package com.beltaria.togga;

import static com.beltaria.togga.Launch.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToggaRunnerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity, and
     * these views are looked up once from it.
     */
    ToggaRunner a = Robolectric.setupActivity(ToggaRunner.class);
    TextView status = a.findViewById(R.id.txtStatus);
    View check = a.findViewById(R.id.btnRefresh), toggle = a.findViewById(R.id.btnToggle);
    View progress = a.findViewById(R.id.ProgressBar01);
    ImageView image = a.findViewById(R.id.ivStatus);

    String log() {
        return ((TextView) a.findViewById(R.id.txtOutput)).getText().toString();
    }

    // The stand-in phone's link state, which each check must report.
    void assertStatusShown() {
        // If the file is present, the log must start with ppp0 output and exit 0; if it is absent,
        // ifconfig errors and the run exits 1.
        boolean up = new File("stubs/device/ppp0up").exists();
        assertTrue(log(), log().startsWith("Togga version 1.00\n\n" + (up ? "OUTPUT: ppp0" : "ERROR: ifconfig")));
        assertTrue(log(), log().endsWith("\nExitValue: " + (up ? 0 : 1) + "\n"));
        assertEquals(up ? "Connected!" : "Not Connected", status.getText().toString());
        assertEquals(up ? Color.RED : Color.WHITE, status.getCurrentTextColor());
        assertEquals(up ? R.drawable.icon : R.drawable.disable_48,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(check.isEnabled() && toggle.isEnabled());
    }

    void click(View button) {
        // The asserts below run without idling the looper, so the busy state must be set within
        // the click itself.
        button.performClick();
        assertEquals("Wait...", status.getText().toString());
        assertEquals(Color.YELLOW, status.getCurrentTextColor());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(check.isEnabled() || toggle.isEnabled());
    }

    @Test
    public void opensAndChecksStatus() throws Exception {
        assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        idleUntil(check::isEnabled);
        assertStatusShown();
    }

    @Test
    public void checkStatusShowsEitherStateOfTheLink() throws Exception {
        idleUntil(check::isEnabled);
        String before = status.getText().toString();
        click(toggle);
        idleUntil(check::isEnabled);
        click(check);
        idleUntil(check::isEnabled);
        assertStatusShown();
        // The toggle must change the link state that the next check reports, so the status differs
        // from the one shown at startup.
        assertNotEquals(before, status.getText().toString());
    }

    @Test
    public void toggleHoldsTheButtonsForTenSeconds() throws Exception {
        idleUntil(check::isEnabled);
        boolean up = new File("stubs/device/ppp0up").exists();
        click(toggle);
        // This waits for the notice rather than for the buttons, which stay disabled through the
        // hold.
        idleUntil(() -> log().contains("Please wait"));
        long shown = System.currentTimeMillis();
        assertTrue(log(), log().endsWith("OUTPUT: ppp0 " + (up ? "down" : "up")
                + "\nExitValue: 0\n\nPlease wait a few seconds before checking status.\n"));
        assertFalse(check.isEnabled() || toggle.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(check::isEnabled);
        // A threshold of 9000 ms leaves slack below the ten-second hold, and idleUntil fails any
        // hold longer than its 30000 ms limit.
        assertTrue(System.currentTimeMillis() - shown > 9000);
        assertTrue(toggle.isEnabled());
        assertEquals(View.GONE, progress.getVisibility());
        // No check runs after the hold, so the icon is hidden and the status is cleared.
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals("", status.getText().toString());
    }
}
