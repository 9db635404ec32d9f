package com.beltaria.togga;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/* The start: launches ToggaRunner as the phone does on a tap of its icon, then taps the buttons
 * whose ids -Dtaps names, in order, printing the status and the log after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ToggaRunner a = Robolectric.setupActivity(ToggaRunner.class);
        show(a);
        // With no property, split yields one empty item, and "a,,b" yields one in the middle; both
        // are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // Each name must be a field of R.id, looked up by reflection; an unknown name throws
            // and ends the run.
            a.findViewById(R.id.class.getField(tap).getInt(null)).performClick();
            show(a);
        }
    }

    static void show(ToggaRunner a) throws InterruptedException {
        // The check button is on again only once background work ends, so the printed status is
        // settled.
        idleUntil(() -> a.findViewById(R.id.btnRefresh).isEnabled());
        System.out.println("Status: " + ((TextView) a.findViewById(R.id.txtStatus)).getText()
                + "\n" + ((TextView) a.findViewById(R.id.txtOutput)).getText());
    }

    // Runs the main looper until the background work has changed the screen as asked.
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            // The sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
    }
}
