/*
 * Picks the app's tutorial folder, creates it, and returns its absolute path; each call checks the
 * storage state again, so two calls can return different folders.
 */
package krish.pugazh.softwaretesting;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDPathChecker {

    // The app's "SWT Tutorials" folder: on external storage when it is mounted, else internal.
    public static String DirectoryPath(Context context) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : context.getFilesDir();
        File folder = new File(base, "SWT Tutorials");
        // The mkdirs result is ignored, since an existing folder also gives false, so the path is
        // returned either way.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
