/*
 * Hosts TestFragment in the activity's content view and, on every create, points pdfFolderPath at
 * the app's internal files folder before the fragment runs.
 */
package krish.pugazh.softwaretesting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class JNewHome extends AppCompatActivity {

    // Raised when the topics view is created and on each topic click; TestFragment.callINS reads it.
    static int useCount = 0;
    // The folder into which TestFragment copies a topic's PDF before opening it.
    static String pdfFolderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfFolderPath = getFilesDir().getAbsolutePath();
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // TestFragment, and adding another would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commit();
        }
    }
}
