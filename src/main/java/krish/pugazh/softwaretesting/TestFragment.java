/*
 * Lists seven software-testing topics as buttons; a click copies that topic's PDF from the app's
 * raw resources into JNewHome.pdfFolderPath and opens it in an external viewer through an
 * ACTION_VIEW intent. Each view creation and each topic click raise the shared JNewHome.useCount,
 * and callINS uses that count to decide whether to request an interstitial ad. When it does,
 * adMobInterstitial_home loads the ad and displayInterstitial shows it once loading finishes. A
 * banner ad is loaded when the view is built and is paused, resumed and destroyed along with the
 * fragment. The disp_swt to disp_loop copies and showPDFfromSD1 work against storagePath instead
 * of pdfFolderPath, and the two cloud methods open remote PDFs by web address.
 */
package krish.pugazh.softwaretesting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Fragment whose fields carry the buttons, the banner and the interstitial between onCreateView,
 * the click listeners and the lifecycle callbacks.
 */
public class TestFragment extends Fragment {

    /**
     * Set by adMob during onCreateView; the lifecycle overrides null-check it so they do nothing
     * if adMob never ran.
     */
    AdView bannerAd;
    Button topicButton1,topicButton2,topicButton3,topicButton4,topicButton5,topicButton6,topicButton7;
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8;
    int pageIndex = 1;
    /**
     * Takes its final value from SDPathChecker.DirectoryPath in onCreateView; only disp_swt
     * through disp_loop and showPDFfromSD1 read it.
     */
    String storagePath;
    /**
     * Replaced with a fresh instance on every adMobInterstitial_home call; showIns tolerates null,
     * but newIns needs it already set.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_testing, container, false);

        // useCount is a static counter on JNewHome, so it carries over between instances of this
        // fragment; this increment counts the visit itself toward the window that callINS checks.
        JNewHome.useCount++;

        // The AdMob app id is read from string resources, and initialization runs on every view
        // creation, before the banner request in adMob.
        MobileAds.initialize(getActivity(), getActivity().getResources().getString(R.string.app_id));

        // adMob is given rootView rather than the activity because the banner sits in this
        // fragment's own layout.
        adMob(rootView);

        // The seven buttons are bound in layout order n1 to n7; each listener below copies one raw
        // PDF and opens it under a fixed file name.
        topicButton1  = rootView.findViewById(R.id.n1);
        topicButton2  = rootView.findViewById(R.id.n2);
        topicButton3  = rootView.findViewById(R.id.n3);
        topicButton4  = rootView.findViewById(R.id.n4);
        topicButton5  = rootView.findViewById(R.id.n5);
        topicButton6  = rootView.findViewById(R.id.n6);
        topicButton7  = rootView.findViewById(R.id.n7);

        //  Path to store pdf document
        String downloadFolderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        storagePath = downloadFolderPath + "/SWT Tutorials";
        // storagePath ends up as the directory SDPathChecker.DirectoryPath returns for this
        // activity; that value, not the Downloads path, is what the storagePath methods use.
        storagePath = SDPathChecker.DirectoryPath(getActivity());


        /*  Topic-1 Software Testing Tutorial */
        topicButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second argument is the file name without extension; showPDFfromSD appends
                // .pdf, so this opens Testing_Introd.pdf under JNewHome.pdfFolderPath.
                showPDFfromSD(R.raw.swt_introd,"Testing_Introd");
                // Counting after the viewer launch but before callINS means this click is already
                // included when callINS checks the window.
                JNewHome.useCount++;
               callINS();
            }
        });

        /*  Topic-2 Code Coverage */
        topicButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPDFfromSD(R.raw.codecoverage,"CodeCoverage");
                JNewHome.useCount++;
                callINS();
            }
        });

        /*  Topic-3 Branch Coverage */
        topicButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPDFfromSD(R.raw.branch,"BranchCoverage");
                JNewHome.useCount++;
                callINS();
            }
        });

        /*  Topic-4 Function Coverage */
        topicButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPDFfromSD(R.raw.function,"FunctionCoverage");
                JNewHome.useCount++;
                callINS();
            }
        });

        /*  Topic-5 Loop Coverage */
        topicButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPDFfromSD(R.raw.loopcoverage,"LoopCoverage");
                JNewHome.useCount++;
                callINS();
            }
        });

        /*  Topic-6 Path Coverage */
        topicButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name may contain a space, as here, and it becomes part of the file name Path
                // Coverage.pdf unchanged.
                showPDFfromSD(R.raw.pathcoverage,"Path Coverage");
                JNewHome.useCount++;
                callINS();
            }
        });

        /*  Topic-7 JUnit Testing */
        topicButton7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPDFfromSD(R.raw.junittesting,"Junit Testing");
                JNewHome.useCount++;
                callINS();
            }
        });


        // The listeners read JNewHome.pdfFolderPath when they are clicked, not when the view is
        // created, so a later change to that path is picked up.
        return rootView;
    }

    public void callINS()
    {
        // An interstitial is requested only while JNewHome.useCount is between 6 and 11 inclusive.
        // Opening this view and each topic click add one, so with a start of 0 the view counts 1
        // and the fifth topic click brings it to 6. Every click after the count passes 11 shows no
        // interstitial.
        if(JNewHome.useCount > 5 && JNewHome.useCount < 12)
        {
            adMobInterstitial_home();
        }
    }

    public void adMob(View v)
    {
        // The banner must exist in the inflated layout under the id ads1; otherwise findViewById
        // returns null and the loadAd call below throws a NullPointerException.
        bannerAd = v.findViewById(R.id.ads1);
        /** Block of code to initialize AdMob Banner **/
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd and every callback in it is empty, so load results
        // have no effect on this screen.
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

        });
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause so its refreshing stops while the fragment is
        // hidden; onResume mirrors this after super.onResume.
        if (bannerAd != null) {
            bannerAd.pause();

        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();


        }
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            // destroy releases the banner's resources, and the AdView must not be used afterwards,
            // which holds because onDestroy ends the fragment.
            bannerAd.destroy();


        }

        super.onDestroy();
    }

    public void adMobInterstitial_home()
    {
        // A new InterstitialAd is built on each call, so repeated calls from callINS each send a
        // separate request and drop the previous instance.
        interstitialAd = new InterstitialAd(getActivity());

        // The ad unit id has to be set before loadAd is called, so the order of these lines
        // matters.
        interstitialAd.setAdUnitId(getActivity().getString(R.string.ins_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Loading is asynchronous, so onAdLoaded still reaches this listener even though it is
        // attached after loadAd, and it shows the ad immediately.
        interstitialAd.setAdListener(new AdListener() {

            public void onAdLoaded()
            {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial()
    {
        // The isLoaded check makes sure show is only called once the ad has finished loading.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    public void showIns()
    {
        // A ready ad is shown at once; otherwise newIns requests one, which the onAdLoaded
        // listener set in adMobInterstitial_home then shows.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            newIns();
        }
    }

    public void newIns()
    {
        // Requires interstitialAd to be non-null; the isLoading and isLoaded checks prevent a
        // second request while one is pending or an ad is already waiting.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }
    }

/************************************ Functions for PDF Display *********************/

    public void disp_softnotes(int rawres,String fname)
    {
        // The target path is JNewHome.pdfFolderPath + "/" + fname + ".pdf", for example "CodeCoverage"
        // gives ".../CodeCoverage.pdf". showPDFfromSD rebuilds the same path when opening the
        // file, so the two must be changed together. An existing file is overwritten on every
        // click, and removed when the copy fails.
        try (InputStream myInput = getActivity().getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(JNewHome.pdfFolderPath +"/"+fname + ".pdf"))) {
            // The buffer is sized by available(), the number of bytes readable without blocking;
            // the loop keeps reading until read returns -1 and writes only the size bytes each
            // read filled.
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            // FileOutputStream does not create JNewHome.pdfFolderPath, so a missing folder also
            // ends here; the message goes to standard output, which Android routes to logcat.
            System.out.println(e.getMessage());
            new File(JNewHome.pdfFolderPath +"/"+fname + ".pdf").delete();
        }
    }

    public void disp_swt(int rawres,String fname)
    {
        // Same copy as disp_softnotes, but the target is storagePath + "/" + fname + ".pdf", and
        // that folder must already exist or the FileOutputStream constructor throws into the
        // catch.
        try (InputStream myInput = getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(storagePath + "/"+ fname + ".pdf"))) {
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            // A failed copy deletes the target, so showPDFfromSD1 then shows its file-not-found
            // dialog instead of opening partial data.
            new File(storagePath + "/"+ fname + ".pdf").delete();
        }
    }

    public void disp_code(int rawres,String fname)
    {
        // Identical to disp_swt: the raw resource is copied byte for byte into storagePath under
        // fname plus .pdf, overwriting any existing file.
        try (InputStream myInput = getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(storagePath + "/"+ fname + ".pdf"))) {
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            new File(storagePath + "/"+ fname + ".pdf").delete();
        }
    }

    public void disp_branch(int rawres,String fname)
    {
        // Same routine again; only the resource id and name passed in decide which file is
        // written.
        try (InputStream myInput = getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(storagePath + "/"+ fname + ".pdf"))) {
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            new File(storagePath + "/"+ fname + ".pdf").delete();
        }
    }

    public void disp_function(int rawres,String fname)
    {
        // Same copy into storagePath; try-with-resources closes both streams, in reverse order,
        // even when the catch runs.
        try (InputStream myInput = getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(storagePath + "/"+ fname + ".pdf"))) {
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            new File(storagePath + "/"+ fname + ".pdf").delete();
        }
    }

    public void disp_loop(int rawres,String fname)
    {
        // Last of the storagePath copies; it behaves exactly like disp_swt.
        try (InputStream myInput = getResources().openRawResource(rawres);
             FileOutputStream pdfOutput = new FileOutputStream(new File(storagePath + "/"+ fname + ".pdf"))) {
            byte[] buffer = new byte[myInput.available()];
            while (true) {
                int size = myInput.read(buffer);
                if ( size == -1 )
                    break;
                pdfOutput.write(buffer, 0, size);
            }

        } catch (Exception e)
        {
            System.out.println(e.getMessage());
            new File(storagePath + "/"+ fname + ".pdf").delete();
        }
    }

    /*********************** Show Saved PDF File **************/

    public void showPDFfromSD(int rawres, String fileName)
    {
        // The raw resource is copied out before the viewer intent is built, so a failed copy,
        // which removes the file, is only caught by the exists() check below.
        disp_softnotes(rawres,fileName);

        // Built in advance but only used on API 24 and above; the older branch builds its own
        // intent.
        Intent testingIntent = new Intent(Intent.ACTION_VIEW);
        File pdfFile = new File(JNewHome.pdfFolderPath +"/" +fileName + ".pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // if the file exists, open it through the FileProvider
                if (pdfFile.exists()) {
                    // The authority must match the provider declared in the manifest, and
                    // getUriForFile throws IllegalArgumentException if it does not or if the path
                    // lies outside the provider's configured paths; that lands in the generic
                    // catch below.
                    Uri uriPathFileName = FileProvider.getUriForFile(getActivity(), "krish.pugazh.softwaretesting.provider",
                            new File(JNewHome.pdfFolderPath + "/" + fileName + ".pdf"));
                    // This grant names the app's own package; the viewer gets its read access from
                    // FLAG_GRANT_READ_URI_PERMISSION on the intent.
                    getActivity().grantUriPermission(getActivity().getPackageName(),uriPathFileName,Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    testingIntent.setDataAndType(uriPathFileName,"application/pdf");
                    testingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Throws ActivityNotFoundException when no installed app handles
                    // application/pdf, which the first catch reports.
                    startActivity(testingIntent);
                } else {
                    // Else tell the user that the file was not found
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                    dialogBuilder1.setCancelable(true);
                    dialogBuilder1.setTitle("Information");
                    dialogBuilder1.setMessage("No PDF File Found!!!");

                    dialogBuilder1.setPositiveButton("OK",null);
                    dialogBuilder1.show();
                }
            } catch (ActivityNotFoundException e)
            {
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                dialogBuilder1.setCancelable(true);
                dialogBuilder1.setTitle("No PDF Viewer");
                dialogBuilder1.setMessage("No PDF Viewr installed!" + e.getMessage());

                dialogBuilder1.setPositiveButton("OK",null);
                dialogBuilder1.show();
            }catch (Exception e)
            {
                // Any other failure, such as one from getUriForFile, shows the exception's message
                // as the dialog text.
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                dialogBuilder1.setCancelable(true);
                dialogBuilder1.setTitle("Information");
                dialogBuilder1.setMessage(e.getMessage());

                dialogBuilder1.setPositiveButton("OK",null);
                dialogBuilder1.show();
            }

        } else
        {         //If OS is below 7.0 (API 24), a file Uri can be used directly

            // A plain file Uri is allowed here because FileUriExposedException only applies from
            // API 24; this branch sets CLEAR_TOP where the newer branch adds the read grant.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e)
            {
                AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
                dialogBuilder1.setCancelable(true);
                dialogBuilder1.setTitle("No PDF Viewer");
                dialogBuilder1.setMessage("No PDF Viewr installed!" + e.getMessage());

                dialogBuilder1.setPositiveButton("OK",null);
                dialogBuilder1.show();
            }
        }

    }

    public void downloadJunitTesting_DropboxCloud()
    {
        try {
            // Hands a fixed web address to ACTION_VIEW, which normally opens a browser; any
            // failure, including having no handler, is only printed.
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setData(Uri.parse("https://files.example/s/junit-testing/Junit%20Testing.pdf?dl=0"));
            getActivity().startActivity(intent1);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void downloadPathCoverage_DropboxCloud()
    {
        try {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // Works the same way as downloadJunitTesting_DropboxCloud, with a different fixed
            // address.
            intent1.setData(Uri.parse("https://files.example/s/path-coverage/Path%20Coverage.pdf?dl=0"));
            getActivity().startActivity(intent1);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showPDFfromSD1(String fileName)
    {
        try
        {

            // This looks under storagePath, not JNewHome.pdfFolderPath, so it only finds files written by
            // the disp_swt to disp_loop copies.
            File pdfFile1 = new File(storagePath +"/"+fileName + ".pdf");
            // Unlike showPDFfromSD there is no API-level branch, so this always uses a
            // FileProvider content Uri, which also works on older Android versions.
            if (pdfFile1.exists()) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);

                Uri uriPathFileName = FileProvider.getUriForFile(getActivity(), "krish.pugazh.softwaretesting.provider",
                        new File(storagePath+"/"+fileName + ".pdf"));

                intent2.setDataAndType(uriPathFileName,"application/pdf");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Both the read grant and CLEAR_TOP are added here, combining the flags that the
                // two branches of showPDFfromSD set separately.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            } else {
                AlertDialog.Builder dialogBuilderInf = new AlertDialog.Builder(getActivity());
                dialogBuilderInf.setCancelable(true);
                dialogBuilderInf.setTitle("Information");
                dialogBuilderInf.setMessage("No PDF File Found!!!");

                dialogBuilderInf.setPositiveButton("OK",null);
                dialogBuilderInf.show();
            }



        } catch (ActivityNotFoundException e)
        {

            AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());
            dialogBuilder1.setCancelable(true);
            dialogBuilder1.setTitle("No PDF Viewer");
            dialogBuilder1.setMessage("No PDF Viewr installed!" + e.getMessage());

            dialogBuilder1.setPositiveButton("OK",null);
            dialogBuilder1.show();
        }catch (Exception e)
        {
            // Handles failures of getUriForFile, for example when storagePath lies outside the
            // provider's configured paths, by showing the raw exception message.
            AlertDialog.Builder dialogBuilderInf = new AlertDialog.Builder(getActivity());
            dialogBuilderInf.setCancelable(true);
            dialogBuilderInf.setTitle("Information");
            dialogBuilderInf.setMessage(e.getMessage());

            dialogBuilderInf.setPositiveButton("OK",null);
            dialogBuilderInf.show();
        }
    }

}
