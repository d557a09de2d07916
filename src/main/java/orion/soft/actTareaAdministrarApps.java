/*
 * Lets the user pick which installed, launchable apps to include and returns the choice as a
 * selection string. onCreate reads any earlier selection from the "sEjecutarApps" extra, then
 * either asks for consent or calls loadApps, which shows a progress dialog, locks orientation and
 * starts an AppLoader thread that runs loadAppList. loadAppList builds one row per app, with the
 * saved apps first and checked, and posts each row to appsContainer on the UI thread. Rows keep
 * their state in view tags, which toggleListener flips and buildSelection reads. The order button
 * sends the selection to actTareaAdministrarAppsOrdenar, and onActivityResult reloads the list
 * from the reordered result.
 */
package orion.soft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.texts.PreferenceKeys;

public class actTareaAdministrarApps extends Activity {

    // =============================================================================================================================================================
    // Global variables...
    // =============================================================================================================================================================

    public TextView titleView;
    /**
     * Holds one horizontal row per app; the order of its children is the order written into the
     * selection string.
     */
    public LinearLayout appsContainer;
    public Button acceptButton;
    public ImageView orderButton;
    /**
     * Created in onCreate and written to from both the UI thread and the AppLoader thread.
     */
    public FileLogger log;
    /**
     * Static flag read by AppLoader once loading ends; AppLoader unlocks the orientation that
     * loadApps locked only when this is true.
     */
    public static boolean showDialogWhenDone;
    /**
     * Created by loadApps and set back to null by AppLoader after dismissing it; loadAppList sets
     * its max and progress only through runOnUiThread.
     */
    public ProgressDialog progressDialog = null;
    /**
     * These three static arrays are filled by loadAppList in the filtered, sorted order, so index
     * i in each of them describes the same app; every load replaces them.
     */
    public static String[] appNames;
    public static String[] packageNames;
    public static Drawable[] appIcons;
    public Preferences service = null;
    /**
     * The selection string the list is built from. It comes from the launching intent and is
     * replaced by the reordered result in onActivityResult; apps named in it are shown first and
     * checked.
     */
    public String savedSelection = "";
    /**
     * Drawables for a row's check image, swapped by toggleListener.
     */
    public int checkedIconRes = R.drawable.style_buttn_big_120606_checked;
    public int uncheckedIconRes = R.drawable.style_buttn_big_120606_unchecked;

    // =============================================================================================================================================================
    // Auxiliary methods
    // =============================================================================================================================================================

    // This method returns the selection string. It's called by the click event of the Accept button, and also
    // by the click event of the order button.
    private String buildSelection() {

        // Starts with a version header, and each checked row adds a numbered package/name pair.
        // For example, two checked rows a ("A") and b ("B") give
        // "#iVersion=001###sPaquete1=a#sNombre1=A##sPaquete2=b#sNombre2=B#iTotal=2". With nothing
        // checked the result is "#iVersion=001##iTotal=0".
        String saidaFinal = "#iVersion=001#";
        // Counts checked rows only, so numbering starts at 1 and has no gaps when unchecked rows
        // sit between checked ones.
        int iSelecionadosFiltrados = 0;

        // Walks the rows in on-screen order, so the saved order is the display order. Every child
        // must be a row LinearLayout carrying the isChecked tag.
        for (int j = 0; j < appsContainer.getChildCount(); j++) {
            LinearLayout linearLayout = (LinearLayout) appsContainer.getChildAt(j);
            if ((boolean) linearLayout.getTag(R.id.isChecked)) {
                iSelecionadosFiltrados++;
                String sPaquete = (String) linearLayout.getTag(R.id.packageNameTag);
                String sEtiqueta = (String) linearLayout.getTag(R.id.appNameTag);

                // A '#' in a label becomes '@' because '#' separates the fields; the package name
                // is written unchanged.
                String s = "#sPaquete" + iSelecionadosFiltrados + "=" + sPaquete + "#sNombre" + iSelecionadosFiltrados + "=" + sEtiqueta.replace('#', '@');
                if (saidaFinal.isEmpty()) saidaFinal = s;
                else
                    saidaFinal = saidaFinal + '#' + s;
            }
        }

        // iTotal closes the string and gives the number of numbered pairs before it.
        saidaFinal = saidaFinal + "#iTotal=" + iSelecionadosFiltrados;
        return saidaFinal;
    }

    /**
     * Called only through runOnUiThread from loadAppList, because views may only be changed on the
     * UI thread.
     */
    private void clearViews() {
        appsContainer.removeAllViews();
    }

    // This method checks if it has to ask again for the consent to read the list of installed apps, or it was given recently.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean needsConsent() {

        log.writeLine(PreferenceKeys.CONSENT_CHECK_START);

        // Read the consent "stamp" time. If it's zero or it's too old, then we have to show the consent dialog.
        long lConsentMoment = PreferenceHelper.readLong(this, "lMomentoDeConsentimientoDeLeerAppsInstaladas", 0L);
        log.writeLine("El consentimeinto se dio el " + SoundProfileHelper.formatDateTime(lConsentMoment));
        // 1,800,000 ms is 30 minutes. Consent older than that, or never stored (stamp 0), means
        // the dialog is shown again. A stamp later than now gives a negative difference and counts
        // as recent.
        if (System.currentTimeMillis() - lConsentMoment > 1800000) {
            log.writeLine("Hay que volverlo a mostrar");
            return true;
        } else {
            log.writeLine("No hay que volverlo a mostrar a\u00fan");
            return false;
        }
    }

    // =============================================================================================================================================================
    // Event handlers
    // =============================================================================================================================================================

    public View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            SoundProfileHelper.setSelectableBackground(actTareaAdministrarApps.this, view);

            LinearLayout linearLayout = (LinearLayout) view;
            // The row keeps its checked state in the isChecked tag; the value flipped here is what
            // buildSelection reads later.
            boolean bChecked = !((boolean) linearLayout.getTag(R.id.isChecked));
            linearLayout.setTag(R.id.isChecked, bChecked);
            // The check image is found through the iconTag set when the row was built, not by its
            // child index.
            ImageView icon = (ImageView) linearLayout.getTag(R.id.iconTag);
            if (bChecked) icon.setImageResource(checkedIconRes);
            else
                icon.setImageResource(uncheckedIconRes);

        }
    };

    public View.OnClickListener aceptarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Returns the checked apps, in row order, under the same "sEjecutarApps" key that
            // onCreate read. finish() then ends the screen with RESULT_OK, replacing the
            // RESULT_CANCELED set in onCreate.
            String selection = buildSelection();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("sEjecutarApps", selection);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    };

    public View.OnClickListener orderButtonClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            SoundProfileHelper.dimView(view);

            String sCurrentSelection = buildSelection();

            // Ordering only makes sense with more than one selected app
            int iCurrentTotalApps = clsAjustesParser.getInt(sCurrentSelection, "iTotal", -1);
            // iTotal is read back from the string just built, with -1 if it is missing. Zero, one
            // or missing all stop here without opening the reorder screen.
            if (iCurrentTotalApps <= 1) {return;}

            Intent intent = new Intent(actTareaAdministrarApps.this, actTareaAdministrarAppsOrdenar.class);
            intent.putExtra("sApps", sCurrentSelection);
            // Request code 100 is the one onActivityResult checks for.
            startActivityForResult(intent, 100);
        }
    };

    // =============================================================================================================================================================
    // Object methods and virtual method implementations
    // =============================================================================================================================================================

    public void loadApps() {

        // Emptied first so that a reload, such as the one after reordering, does not leave the old
        // rows under the new ones.
        appsContainer.removeAllViews();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.__obteniendo_lista_de_apps));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.incrementProgressBy(1);
        // Not cancelable, so the user cannot leave the dialog while the thread is still adding
        // rows. AppLoader dismisses it once loadAppList returns.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Stays locked while loading; AppLoader unlocks it only when showDialogWhenDone is true.
        SoundProfileHelper.lockOrientation(this);

        // Launch a thread for asynchronous processing
        new AppLoader(this).start();
    }

    void showConsentDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actTareaAdministrarApps.this);

        alertDialogBuilder.setMessage(getString(R.string.ask_consent_to_read_apps));

        // Accepting stores the current time as the consent stamp that needsConsent compares
        // against, so the dialog is skipped for the next 30 minutes. It then loads the list.
        alertDialogBuilder.setPositiveButton(getString(R.string.acepto), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On acceptance of the consent dialog, we should save a stamp of the current date time
                long lNow = System.currentTimeMillis();
                PreferenceHelper.storeLong(actTareaAdministrarApps.this, "lMomentoDeConsentimientoDeLeerAppsInstaladas", lNow);
                loadApps();
            }
        });

        // Declining closes the screen with the RESULT_CANCELED set in onCreate.
        alertDialogBuilder.setNegativeButton(
                getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }
        );

        // Opens the privacy page in a browser and then shows the dialog again, since pressing any
        // button closes an AlertDialog.
        alertDialogBuilder.setNeutralButton(getString(R.string.ver_politica_de_privacidad), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sTopicUrl = SoundProfileHelper.getHelpPageUrl(actTareaAdministrarApps.this, "eula-InstalledApps");
                // Fallback chain: the "eula-InstalledApps" topic, then "eula", then a fixed
                // address. Each empty lookup also shows a toast.
                if (sTopicUrl.length() == 0) {
                    SoundProfileHelper.showLongToast(actTareaAdministrarApps.this, getString(R.string.informacion_no_disponible));
                    sTopicUrl = SoundProfileHelper.getHelpPageUrl(actTareaAdministrarApps.this, "eula");
                    if (sTopicUrl.length() == 0) {
                        SoundProfileHelper.showLongToast(actTareaAdministrarApps.this, getString(R.string.informacion_no_disponible));
                        sTopicUrl = "https://app-support.example/";
                    }
                }
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse(sTopicUrl));
                startActivity(intent1);

                showConsentDialog();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // After clicking on OK, we must load the activity list
        alertDialog.show();
    }

    // Loads the installed apps that have a launch activity and fills the list.
    // It runs in the AppLoader thread and posts every view change to the UI thread.
    void loadAppList() {

        // Gives the calling thread a Looper. This method runs on the AppLoader thread, not on the
        // UI thread.
        Looper.prepare();

        // Clear the views
        runOnUiThread(() -> clearViews());

        int iIconSize, iIconSize2;
        TextView textView;
        ImageView imageViewForIcons;

        // Margin of the rows and of the app icons
        final int MARGENH=SoundProfileHelper.dpToPx(this,5);
        // Size of the check image
        iIconSize=SoundProfileHelper.dpToPx(this,20);
        // Size of the app icon
        iIconSize2 = SoundProfileHelper.dpToPx(this,40);

        // Layout params are built once and shared by every row. Rows get a 5 dp left and top
        // margin, check images are 20 dp square, and app icons are 40 dp square with 5 dp left and
        // right margins.
        ViewGroup.MarginLayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(MARGENH, MARGENH, 0, 0);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iIconSize, iIconSize);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(iIconSize2, iIconSize2);
        // Weight 1 lets the label take the width left over after the two images.
        LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ((ViewGroup.MarginLayoutParams) imageParams2).setMargins(MARGENH, 0, MARGENH, 0);

        // Flag 0 asks only for basic package data; each PackageInfo still carries the
        // applicationInfo that the sort and the labels use.
        List<PackageInfo> apksApps = (ArrayList<PackageInfo>) getPackageManager().getInstalledPackages(0);

        log.writeLine("Filtering apps with launch activities from a total of " + apksApps.size());

        List<PackageInfo> tempApksApps;
        tempApksApps = new ArrayList<PackageInfo>();
        // Keeps only packages that have a launch intent, so packages that cannot be started this
        // way are dropped.
        for (int i = 0; i < apksApps.size(); i++) {
            PackageInfo pi = apksApps.get(i);
            Intent intent = getPackageManager().getLaunchIntentForPackage(pi.packageName);
            if (intent != null) {
                tempApksApps.add(pi);
            }
        }
        log.writeLine("Filter apps: " + tempApksApps.size());

        apksApps.clear();

        // On this device the apps are not sorted
        if (SoundProfileHelper.getAndroidId(this).equalsIgnoreCase("737b816c95226735")) log.writeLine("No sorting");
        else {
            // Reached on every device except the one whose Android ID is checked above.
            log.writeLine("Sorting...");
            // Sorts by visible label, ignoring case, and loads the labels again on every
            // comparison. If anything throws, the error is logged and loading goes on with the
            // list in its current order.
            try {
                Collections.sort(tempApksApps, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        PackageInfo p1 = (PackageInfo) o1;
                        PackageInfo p2 = (PackageInfo) o2;
                        return p1.applicationInfo.loadLabel(actTareaAdministrarApps.this.getPackageManager()).toString().compareToIgnoreCase(p2.applicationInfo.loadLabel(actTareaAdministrarApps.this.getPackageManager()).toString());
                    }
                });

            } catch (Exception e) {
                log.writeLine(e.toString());
            }
        }

        log.writeLine("Creando arrays auxiliares...");

        // Sized to the filtered count and indexed like tempApksApps.
        appNames = new String[tempApksApps.size()];
        packageNames = new String[tempApksApps.size()];
        appIcons = new Drawable[tempApksApps.size()];

        // Copied into a final local so that the posted Runnable can capture it.
        final int iTotal = tempApksApps.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress then runs from 1 to iTotal as the second loop goes through every
                // filtered app, including apps already shown from the saved selection.
                progressDialog.setMax(iTotal);
            }
        });

        log.writeLine("En tarea e");

        // First the apps of the saved selection, checked and in their saved order
        int iTotalAppsGuardadas = clsAjustesParser.getInt(savedSelection, "iTotal", -1);
        // Saved apps come first, checked and in their saved order, whether or not they appear in
        // the installed list. Without an iTotal in the string, the default -1 skips this block.
        if (iTotalAppsGuardadas >= 1) {
            for (int i = 1; i <= iTotalAppsGuardadas; i++) {
                // Name and package come from the numbered pair i of the saved string, so sNombre1
                // and sPaquete1 for the first.
                String sBoxName = clsAjustesParser.getString(savedSelection, "sNombre" + i, fGkKvRlbBPQg.sBmjZTg);
                String sPackageName = clsAjustesParser.getString(savedSelection, "sPaquete" + i, fGkKvRlbBPQg.sBmjZTg);

                final LinearLayout linearLayout = new LinearLayout(actTareaAdministrarApps.this);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The tags hold the row's whole state: package, label, checked flag and, set
                // below, its check image. buildSelection and toggleListener read only these tags.
                linearLayout.setTag(R.id.packageNameTag, sPackageName);
                linearLayout.setTag(R.id.appNameTag, sBoxName);
                linearLayout.setTag(R.id.isChecked, true);
                linearLayout.setOnClickListener(toggleListener);

                // This is the check image
                ImageView imageView = new ImageView(actTareaAdministrarApps.this);
                linearLayout.addView(imageView);
                imageView.setLayoutParams(imageParams);
                // The check image and its row point at each other through tags.
                imageView.setTag(linearLayout);
                linearLayout.setTag(R.id.iconTag, imageView);
                imageView.setImageResource(checkedIconRes);

                // Icon and Texto
                imageViewForIcons = new ImageView(actTareaAdministrarApps.this);
                linearLayout.addView(imageViewForIcons);
                imageViewForIcons.setLayoutParams(imageParams2);

                // This code will be used for the previously selected boxes
                Drawable drawable = SoundProfileHelper.getAppIcon(actTareaAdministrarApps.this, sPackageName);
                // Falls back to the bundled default icon when getAppIcon returns null.
                if (drawable != null)
                    imageViewForIcons.setImageDrawable(drawable);
                else imageViewForIcons.setImageResource(R.drawable.ic_default_app_icon);

                // This is the Text
                textView = new TextView(actTareaAdministrarApps.this);
                linearLayout.addView(textView);
                textView.setLayoutParams(txtParams2);
                textView.setText(sBoxName);

                // Only attaching the row is posted to the UI thread; the row itself is built on
                // this thread. Posts run in the order they were made, so the rows appear after the
                // earlier clear and in list order.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Do something in the UI thread
                        appsContainer.addView(linearLayout);
                    }
                });
            }

        }

        int iCount = 0;
        for (int i = 0; i < tempApksApps.size(); i++) {

            iCount++;
            // iCount equals i+1 here; the final copy is needed because a Runnable can only capture
            // effectively final locals.
            final int iCount4Closure = iCount;
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.setProgress(iCount4Closure);
                }
            });

            PackageInfo packageInfo = tempApksApps.get(i);
            ApplicationInfo ai = packageInfo.applicationInfo;
            // Label, package and icon are stored in the static arrays for every filtered app,
            // whether or not a row is added for it.
            appNames[i] = ai.loadLabel(getPackageManager()).toString();

            packageNames[i] = packageInfo.packageName;
            appIcons[i] = ai.loadIcon(getPackageManager());

            // Apps of the saved selection have already been added above
            boolean bShow = savedSelection.contains("=" + packageNames[i] + "#");
            // A package in the saved selection appears there as "=package#", the end of an
            // sPaqueteN value, and such apps are skipped to avoid a second row. For example, with
            // "#sPaquete1=com.a#sNombre1=A" in the saved string, com.a is not added again.
            if (!bShow) {

                final LinearLayout linearLayout = new LinearLayout(actTareaAdministrarApps.this);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setTag(R.id.packageNameTag, packageNames[i]);
                linearLayout.setTag(R.id.appNameTag, appNames[i]);
                // Rows added in this loop start unchecked.
                linearLayout.setTag(R.id.isChecked, false);
                linearLayout.setOnClickListener(toggleListener);

                // This is the checked/unchecked image
                ImageView imageView = new ImageView(actTareaAdministrarApps.this);
                linearLayout.addView(imageView);
                imageView.setLayoutParams(imageParams);
                imageView.setTag(linearLayout);
                linearLayout.setTag(R.id.iconTag, imageView);
                imageView.setImageResource(uncheckedIconRes);

                imageViewForIcons = new ImageView(actTareaAdministrarApps.this);
                linearLayout.addView(imageViewForIcons);
                imageViewForIcons.setLayoutParams(imageParams2);
                Drawable drawable = SoundProfileHelper.getAppIcon(actTareaAdministrarApps.this, packageNames[i]);
                if (drawable != null)
                    imageViewForIcons.setImageDrawable(drawable);
                else imageViewForIcons.setImageResource(R.drawable.ic_default_app_icon);

                // This is the Text
                textView = new TextView(actTareaAdministrarApps.this);
                linearLayout.addView(textView);
                textView.setLayoutParams(txtParams2);
                textView.setText(appNames[i]);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Do something in the UI thread
                        appsContainer.addView(linearLayout);
                    }
                });

            }

        }
        // Cleared once all rows are posted; each posted Runnable keeps its own row reference, not
        // the list.
        tempApksApps.clear();

    }

    // =============================================================================================================================================================
    // And other overridden event-related methods
    // =============================================================================================================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses only the reorder screen's result (request 100) with RESULT_OK; on cancel the
        // current rows and selection stay as they are.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The reordered string holds only the checked apps, so reloading shows them first in
            // the new order and every other app unchecked. Consent is not checked again on this
            // path.
            savedSelection = data.getStringExtra("sApps");
            loadApps();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default result, so leaving with back or through the consent dialog's cancel reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.act_tarea_administrar_apps);

        service = clsServicio.getPreferences(actTareaAdministrarApps.this);

        // Log shared by this activity and the loader thread.
        log = new FileLogger(actTareaAdministrarApps.this,"actTareaAdministrarApps.txt");
        log.writeNewLine();

        titleView = (TextView) findViewById(R.id.tvTitle);
        appsContainer = (LinearLayout) findViewById(R.id.appsContainer);
        acceptButton = (Button) findViewById(R.id.btnAceptar);
        orderButton = (ImageView) findViewById((R.id.ivOrderApps));
        acceptButton.setOnClickListener(aceptarListener);
        orderButton.setOnClickListener(orderButtonClickListener);

        Intent intent = getIntent();
        if (intent != null) {
            // The selection passed in by the caller, in the same format that buildSelection
            // produces.
            savedSelection = intent.getStringExtra("sEjecutarApps");

        }

        appsContainer.removeAllViews();

        // Rows load only after consent: right away if the stamp is under 30 minutes old, otherwise
        // from the dialog's accept button.
        if (needsConsent()) showConsentDialog();
        else loadApps();


    }
}
