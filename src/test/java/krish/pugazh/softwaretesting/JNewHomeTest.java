/*
 * Robolectric tests for the topics screen: each test builds JNewHome fresh, clicks buttons through
 * tap(), and checks the outcome through the shadow queue of started activities, the latest dialog,
 * and the lines the ad stubs log under the tag Ads. JNewHome's static fields and FileProvider's
 * static root cache outlive a test, so start() resets both before the activity is built. Some
 * tests overwrite pdfFolderPath or useCount directly to drive the failure and ad branches.
 * StartApp reuses TOPICS and dialog().
 */
package krish.pugazh.softwaretesting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JNewHomeTest {
    /**
     * Button ids in screen order; index i here matches index i in the label, PDF and file-name
     * tables of the tests below.
     */
    static final int[] TOPICS = {R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7};
    /**
     * assertOpensPdf builds its expected Uri with this authority, so it must equal the one
     * TestFragment passes to FileProvider.
     */
    static final String AUTHORITY = "krish.pugazh.softwaretesting.provider";

    private ActivityController<JNewHome> controller;
    private JNewHome home;
    private TestFragment fragment;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots in a static cache, which would still hold an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // useCount is static and survives between tests in one JVM, and startShowsTopicsAndBanner
        // expects exactly 1 after setup, so it must start at 0.
        JNewHome.useCount = 0;
        // setup() runs create, start, resume and visible, so the fragment's view exists once this
        // returns.
        controller = Robolectric.buildActivity(JNewHome.class).setup();
        home = controller.get();
        // JNewHome adds the fragment into android.R.id.content, so that container id finds it.
        fragment = (TestFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Runs work posted during setup, such as the stub banner's load callback, before any test
        // looks at the logs.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Draining the main looper after the click lets ad loads posted by the stubs finish before the
     * asserts run.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * ShadowLog keeps every line of the test, so these counts add up over all earlier taps of the
     * same test.
     */
    private List<String> ads(String start) {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(start)).collect(Collectors.toList());
    }

    /**
     * Returns the title and message of the most recent dialog; with no dialog shown,
     * getLatestDialog gives null and this throws NullPointerException.
     */
    static String[] dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return new String[] {
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString()};
    }

    /**
     * Each call removes one intent from the queue and gives null when none is left, so every tap's
     * intent must be read before the next check.
     */
    private Intent started() {
        return shadowOf(home.getApplication()).getNextStartedActivity();
    }

    /**
     * Passes only for a view intent of type application/pdf whose data is the content Uri of copy
     * under AUTHORITY, with read permission granted to the viewer.
     */
    private void assertOpensPdf(File copy, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals(FileProvider.getUriForFile(home, AUTHORITY, copy), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void startShowsTopicsAndBanner() {
        String[] labels = {"Software Testing Tutorial", "Code Coverage", "Branch Coverage", "Function Coverage",
                "Loop Coverage", "Path Coverage", "JUnit Testing"};
        for (int i = 0; i < TOPICS.length; i++) {
            Button button = home.findViewById(TOPICS[i]);
            assertTrue(button.isShown());
            assertEquals(labels[i], button.getText().toString());
        }
        assertTrue(home.findViewById(R.id.ads1) instanceof AdView);
        // Setup alone creates the topics view once, which raises the count to 1.
        assertEquals(1, JNewHome.useCount);
        assertEquals(Arrays.asList("initialized with " + home.getString(R.string.app_id)), ads("initialized"));
        assertEquals(1, ads("banner requested").size());
    }

    @Test
    public void eachTopicOpensItsCopiedPdf() throws Exception {
        int[] pdfs = {R.raw.swt_introd, R.raw.codecoverage, R.raw.branch, R.raw.function, R.raw.loopcoverage,
                R.raw.pathcoverage, R.raw.junittesting};
        String[] names = {"Testing_Introd", "CodeCoverage", "BranchCoverage", "FunctionCoverage", "LoopCoverage",
                "Path Coverage", "Junit Testing"};
        for (int i = 0; i < TOPICS.length; i++) {
            tap(TOPICS[i]);
            // Copies go straight into pdfFolderPath under these names, spaces kept, as in Path
            // Coverage.pdf.
            File copy = new File(JNewHome.pdfFolderPath, names[i] + ".pdf");
            assertArrayEquals(home.getResources().openRawResource(pdfs[i]).readAllBytes(),
                    Files.readAllBytes(copy.toPath()));
            assertOpensPdf(copy, started());
        }
        // One increment at setup plus seven clicks gives 1 + 7 = 8.
        assertEquals(8, JNewHome.useCount);
    }

    @Test
    public void topicFailuresShowDialogs() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, which makes the app show its no-viewer dialog.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(R.id.n1);
        assertEquals("No PDF Viewer", dialog()[0]);

        // Turned off again so that the next two taps fail for their own reason and not for the
        // missing viewer.
        shadowOf(home.getApplication()).checkActivities(false);
        // A subfolder of files that does not exist drives the not-found branch.
        JNewHome.pdfFolderPath = new File(home.getFilesDir(), "missing").getPath();
        tap(R.id.n2);
        assertArrayEquals(new String[] {"Information", "No PDF File Found!!!"}, dialog());

        // The cache folder is not among the provider's configured roots, so getUriForFile throws,
        // and the dialog shows that exception's message.
        JNewHome.pdfFolderPath = home.getCacheDir().getPath();
        tap(R.id.n3);
        assertEquals("Information", dialog()[0]);
        assertTrue(dialog()[1].startsWith("Failed to find configured root"));

        // Below API 24 the file Uri is opened directly; with no viewer the same dialog shows.
        JNewHome.pdfFolderPath = home.getFilesDir().getPath();
        shadowOf(home.getApplication()).checkActivities(true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so ReflectionHelpers overwrites it to force the pre-24
        // branch, and the finally block restores it even if the tap throws, so that later tests do
        // not run as M.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            tap(R.id.n4);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("No PDF Viewer", dialog()[0]);
    }

    @Test
    public void interstitialOnlyWhileCountIsSixToEleven() {
        // Setup leaves useCount at 1, so four taps take it to 5, still below the range.
        for (int i = 0; i < 4; i++) tap(R.id.n1);
        assertEquals(0, ads("interstitial requested").size());
        // These taps take useCount from 6 to 11, and each one requests an ad and, once the looper
        // idles, shows it.
        for (int i = 0; i < 6; i++) tap(R.id.n1);
        assertEquals(6, ads("interstitial requested").size());
        assertEquals(6, ads("interstitial shown").size());
        // The count becomes 12, past the range, so no request is made.
        tap(R.id.n1);
        assertEquals(6, ads("interstitial requested").size());
    }

    @Test
    public void showInsShowsALoadedAdElseRequestsOnlyOne() throws Exception {
        // The tap below raises this to 6, inside the range, so it requests and shows one
        // interstitial.
        JNewHome.useCount = 5;
        tap(R.id.n1);
        Field field = TestFragment.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        // A listener that leaves the next ad loaded, waiting for showIns.
        ((InterstitialAd) field.get(fragment)).setAdListener(new AdListener() {});
        // The tap's ad was already shown and nothing is loaded, so showIns requests a second ad.
        fragment.showIns();
        // That request is still loading because the looper has not run, so newIns adds none.
        fragment.newIns();
        assertEquals(2, ads("interstitial requested").size());
        shadowOf(getMainLooper()).idle();
        // After idling, the ad is loaded and held by the empty listener, so newIns skips again.
        fragment.newIns();
        assertEquals(2, ads("interstitial requested").size());
        // Shows the held ad, the second one shown after the tap's.
        fragment.showIns();
        assertEquals(2, ads("interstitial shown").size());
        // Nothing is loaded any more, so this falls back to a third request.
        fragment.showIns();
        assertEquals(3, ads("interstitial requested").size());
    }

    @Test
    public void bannerFollowsTheScreen() {
        // Drops the lines logged during setup so that only the lifecycle calls remain.
        ShadowLog.clear();
        // The fragment pauses, resumes and destroys its banner along with the activity; stop
        // produces no line.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("banner paused", "banner resumed", "banner paused", "banner destroyed"),
                ads("banner"));
    }

    @Test
    public void storageFolderIsExternalWhenMountedElseInternal() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(home.getExternalFilesDir(null), "SWT Tutorials");
        assertEquals(external.getPath(), SDPathChecker.DirectoryPath(home));
        // DirectoryPath also creates the folder it returns.
        assertTrue(external.isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File internal = new File(home.getFilesDir(), "SWT Tutorials");
        assertEquals(internal.getPath(), SDPathChecker.DirectoryPath(home));
        assertTrue(internal.isDirectory());
    }

    @Test
    public void savedCopyOpensFromTheStorageFolder() {
        // Writes the CodeCoverage resource first so that a copy exists in storagePath for
        // showPDFfromSD1 to open.
        fragment.disp_code(R.raw.codecoverage, "CodeCoverage");
        fragment.showPDFfromSD1("CodeCoverage");
        assertOpensPdf(new File(fragment.storagePath, "CodeCoverage.pdf"), started());
        // A name that was never written gives the not-found dialog instead of an intent.
        fragment.showPDFfromSD1("Never Saved");
        assertArrayEquals(new String[] {"Information", "No PDF File Found!!!"}, dialog());
    }

    @Test
    public void onlineCopyOpensItsAddress() {
        fragment.downloadPathCoverage_DropboxCloud();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Unlike the PDF topics, this intent carries a web address, and only its action and
        // address are checked.
        assertEquals("https://files.example/s/path-coverage/Path%20Coverage.pdf?dl=0", intent.getDataString());
    }
}
