/*
 * Prints instead of asserting: it builds JNewHome, drains the looper, lists the topic labels and
 * the banner's class, clicks one topic, then prints the started intent with every copied file or,
 * if no intent was started, the latest dialog.
 */
package krish.pugazh.softwaretesting;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// The app's start command (README): launches JNewHome in Robolectric, prints the screen, taps topic -Dtopic=N
// (1 to 7) and prints what came of it. Its name keeps it out of a plain `mvn test`.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        // Sends the app's log lines, the Ads stub lines among them, to standard output as they
        // happen.
        ShadowLog.stream = System.out;
        JNewHome home = Robolectric.buildActivity(JNewHome.class).setup().get();
        shadowOf(getMainLooper()).idle();
        for (int id : JNewHomeTest.TOPICS) {
            System.out.println("button: " + ((Button) home.findViewById(id)).getText());
        }
        System.out.println("banner: " + home.findViewById(R.id.ads1).getClass().getName());

        // The system property topic defaults to 1 and is turned into an index from 0 to 6; a value
        // outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        home.findViewById(JNewHomeTest.TOPICS[Integer.getInteger("topic", 1) - 1]).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        if (intent != null) {
            System.out.println("started: " + intent.getAction() + " " + intent.getType() + " " + intent.getData()
                    + ", read grant: " + ((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0));
            // Lists every file in pdfFolderPath, including copies left there by earlier runs, not
            // only the one just made.
            for (File copy : new File(JNewHome.pdfFolderPath).listFiles(File::isFile)) {
                System.out.println("copied: " + copy + " (" + copy.length() + " bytes)");
            }
        } else if (ShadowDialog.getLatestDialog() != null) {
            String[] dialog = JNewHomeTest.dialog();
            System.out.println("dialog: " + dialog[0] + " / " + dialog[1]);
        }
    }
}
