/*
 * Shows a checklist of installed apps that can be launched, lets the user tick which ones to run,
 * and stores the choice in default shared preferences. The selection arrives through the
 * constructor as a '#'-delimited package string and lives in sEjecutarApp. Turning the switch on
 * runs updateListVisibility, which either asks for consent (a stored consent lasts 30 minutes) or
 * calls loadAppsInBackground. That method shows a progress dialog and runs buildAppList on a
 * worker thread, which posts each row to the UI thread with ticked apps first. Row state lives in
 * view tags that buildSelectedAppsString reads back when saving or when the ordering screen is
 * opened.
 */
package orion.soft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.conn.ssl.zEn.EzuFgrS;

public class AppSelectionFragment extends Fragment {

    /**
     * Static flag shared by every instance. When true, onCreateView skips locking the orientation
     * and the end of a load unlocks it.
     */
    public static boolean bAcuerdoSobreLeerAppsInstaladas = false;
    public fragEditarUnPerfil fragEditarUnPerfil = null;
    public Preferences servicio = null;
    /**
     * Static arrays filled by buildAppList in sorted order, one slot per launchable app. Index n
     * of all three arrays refers to the same package.
     */
    public static String[] sAppNames = null;
    public static String[] sPackageNames = null;
    public static Drawable[] dDrawables = null;
    /**
     * Log writer created in onCreateView. shouldShowConsentWarning and buildAppList both write to
     * it, so they can only run after the view exists.
     */
    public FileLogger flEscritor = null;
    /**
     * Selected packages with a '#' before and after each one, such as "#com.a#com.b#", or empty.
     * The wrapping lets buildAppList test membership with contains("#" + pkg + "#") without
     * matching a package whose name merely starts with another's.
     */
    public String sEjecutarApp = "";
    /**
     * Kept from onCreateOptionsMenu. It stays null until then, which setMenuGroupEnabled checks.
     */
    public Menu menu = null;
    /**
     * Non-null only while a load is running; the completion callback dismisses it and sets it back
     * to null.
     */
    public ProgressDialog progressDialog = null;
    public Switch swItemEjecutarApp = null;
    public LinearLayout llContanerToShowAndHide = null;
    public LinearLayout lApps = null;
    /**
     * Fades a tapped row from full opacity to 10 percent as touch feedback. One instance is shared
     * by all rows.
     */
    public AlphaAnimation animationItem = new AlphaAnimation(1, 0.1f);

    public int checkedIcon = R.drawable.checked;
    public int uncheckedIcon = R.drawable.unchecked;

    /**
     * Flips the Boolean stored under R.id.ICHECKED on the tapped row and swaps the image of the
     * ImageView stored under R.id.IICON. Every row therefore needs both tags, which buildAppList
     * sets.
     */
    public View.OnClickListener tocarItemDeLaLista =
        new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(animationItem);
                boolean checked;

                LinearLayout item = (LinearLayout) view;

                checked = (Boolean) item.getTag(R.id.ICHECKED);
                // toggle check
                checked = !checked;

                item.setTag(R.id.ICHECKED, checked);

                ImageView icon = (ImageView) item.getTag(R.id.IICON);
                if (checked)
                    icon.setImageResource(checkedIcon);
                else
                    icon.setImageResource(uncheckedIcon);
            }
        };

    /**
     * No-argument constructor, which leaves the selection empty.
     */
    public AppSelectionFragment() {
    }

    /**
     * Normalizes the package list so it starts and ends with '#': "a#b" becomes "#a#b#". Null
     * becomes "", and an empty string stays without markers, so nothing counts as selected.
     */
    public AppSelectionFragment(fragEditarUnPerfil fEditarUnPerfil, String sApps) {
        this.fragEditarUnPerfil = fEditarUnPerfil;

        if (sApps == null)
            sApps = "";
        if (!sApps.isEmpty()) {
            if (!sApps.startsWith("#"))
                sApps = "#" + sApps;
            if (!sApps.endsWith("#"))
                sApps = sApps + "#";
        }
        sEjecutarApp = sApps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the fragment receives onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_con_info_de_guardado, menu);

        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;

        // Enables the menu group only while the switch is on. This relies on swItemEjecutarApp,
        // which is set in onCreateView.
        this.setMenuGroupEnabled(swItemEjecutarApp.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.app_selection_fragment, container, false);

        servicio = clsServicio.getPreferences(getContext());

        // Log file named after this screen; writeNewLine separates this session's entries from
        // earlier ones.
        flEscritor = new FileLogger(getContext(), "fragEditarUnPerfil_SeleccionarAplicaciones");

        flEscritor.writeNewLine();

        // Buscar la lista
        llContanerToShowAndHide = root.findViewById(R.id.llListaDeAplicaciones);

        lApps = root.findViewById(R.id.AppsList);
        // Clears any children the layout declares, so only generated rows remain.
        lApps.removeAllViews();

        // Poner el Ejecutar App
        swItemEjecutarApp = root.findViewById(R.id.swItemDefaultValue_EjecutarApp);

        SharedPreferences volatileSPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The switch starts from the stored "bEjecutarApp" value, false when absent.
        boolean bValor = volatileSPreferences.getBoolean("bEjecutarApp", false);

        swItemEjecutarApp.setChecked(bValor);

        // The listener is attached after setChecked, so the initial value does not fire it; the
        // explicit updateListVisibility call below applies that state instead.
        swItemEjecutarApp.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged
                    (CompoundButton buttonView, boolean isChecked)
                {
                    AppSelectionFragment.this.updateListVisibility();
                }
            }
        );

        // Applies the initial switch state. When on, it shows the list and starts the consent
        // check or a load.
        updateListVisibility();

        // The orientation stays locked unless the static consent flag is set; onDestroy unlocks
        // it.
        if (!AppSelectionFragment.bAcuerdoSobreLeerAppsInstaladas) {
            SoundProfileHelper.lockOrientation(getActivity());
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlocks in every case, undoing any lock made by onCreateView or loadAppsInBackground.
        SoundProfileHelper.unlockOrientation(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up navigation saves first, so the current ticks survive leaving the screen.
            case android.R.id.home: {

                saveSelection();

                popBackStackIfNeeded();

                break;
            }
            case R.id.mControlSaveChanges: {

                if (swItemEjecutarApp.isChecked()) {
                    String sApps = buildSelectedAppsString();

                    // Counts the non-empty segments, so "a#b" gives 2. With fewer than two ticked
                    // apps there is nothing to order, and the item does nothing.
                    String[] asTemp = sApps.split("#");
                    int nControl = 0;
                    for (String sAux : asTemp) {
                        if (sAux.length() == 0)
                            continue;

                        ++nControl;
                    }
                    if (nControl < 2) {
                        break;
                    }

                    // Request code 100 must match the check in onActivityResult.
                    final Intent intent = new Intent(getContext(),
                            actTareaAdministrarAppsOrdenar__ModoAntiguo.class);
                    intent.putExtra("sApps", sApps);

                    startActivityForResult(intent, 100);
                }

                break;
            }
            default: {
                break;
            }
        }

        // Returns true for every item, including unrecognized ones.
        return true;
    }

    /**
     * Group id 0 is also the id of menu items that are not placed in any group. Any exception is
     * shown as a long toast instead of being thrown.
     */
    void setMenuGroupEnabled(boolean bEsDisponible) {
        if (menu == null) {
            return;
        }

        try {
            menu.setGroupEnabled(0, bEsDisponible);
        }
        catch (Exception e) {
            SoundProfileHelper.showLongToast(getContext(), e.toString());
        }
    }

    /**
     * The positive button stores the consent time and loads the list. The negative button leaves
     * the screen. The neutral button opens the EULA page in a browser and then also leaves.
     */
    void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(getString(R.string.AppsEULADialog_CONTENT));
        builder.setPositiveButton(getString(R.string.Acepto), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                int paramAnonymousInt)
            {
                // shouldShowConsentWarning compares against this timestamp, so accepting
                // suppresses the dialog for the next 30 minutes.
                PreferenceHelper.storeLong(getContext(), "lMomentoDeConsentimientoDeLeerAppsInstaladas", System.currentTimeMillis());
                loadAppsInBackground();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                int paramAnonymousInt)
            {
                AppSelectionFragment.this.popBackStackIfNeeded();
            }
        });
        builder.setNeutralButton(getString(R.string.Details), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                int paramAnonymousInt)
            {
                // Leer la url EULA del programa (Paso 1)
                String sURL = SoundProfileHelper.getHelpPageUrl(getActivity(), "eula-InstalledApps");
                // Each empty lookup shows an error toast and falls back, first to the general
                // "eula" page and then to a fixed address, so sURL is not empty when parsed.
                if (sURL.length() == 0) {
                    // El propósito no existe
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.ProgrammingError));
                    sURL = SoundProfileHelper.getHelpPageUrl(getActivity(), "eula");

                    if (sURL.length() == 0) {
                        // El propósito no existe
                        SoundProfileHelper.showLongToast(getContext(), getString(R.string.ProgrammingError));
                        sURL = "https://vendor.example/";
                    }
                }
                // Leer la url EULA del programa (Paso 2):
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(sURL));

                AppSelectionFragment.this.startActivity(intent);

                AppSelectionFragment.this.popBackStackIfNeeded();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Returns true when more than 30 minutes (1,800,000 ms) have passed since the stored consent.
     * With nothing stored, the default 0 makes the difference the whole current epoch time, so the
     * dialog shows the first time. Consent given 10 minutes ago gives 600,000 ms and returns
     * false.
     */
    boolean shouldShowConsentWarning() {
        // Write more info in the log file
        flEscritor.writeLine("En HayQueMostrarMensajeDeAdvertenciaDeLeerAppsInstaladas");

        long lMomento =
                PreferenceHelper.readLong(getContext(),
                        "lMomentoDeConsentimientoDeLeerAppsInstaladas",
                        0L);

        flEscritor.writeLine("El consentimeinto se dio el " +
                SoundProfileHelper.formatDateTime(lMomento));

        if (System.currentTimeMillis() - lMomento > 30L * 60L * 1000L) {
            // Hay que volverlo a mostrar
            flEscritor.writeLine("Hay que volverlo a mostrar");

            return true;
        } else {
            flEscritor.writeLine("No hay que volverlo a mostrar aún");
            return false;
        }
    }

    /**
     * Called from the switch setup and a dialog click, so it runs on the UI thread. It clears rows
     * and shows the dialog there before handing the slow work to a new thread.
     */
    public void loadAppsInBackground() {
        // Limpiar la vista
        lApps.removeAllViews();

        // Mostrar el dialogo de progreso
        progressDialog = new ProgressDialog(getContext());

        progressDialog.setMessage(getString(R.string.PleaseWait));
        // Horizontal style, so buildAppList can set a maximum and advance the bar once per app.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.incrementProgressBy(1);
        // Not cancelable, so the user cannot dismiss it while rows are still being posted.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Locks the orientation for the length of the load; a rotation would otherwise recreate
        // the activity while the worker still posts to it.
        SoundProfileHelper.lockOrientation(getActivity());

        // LanzarLaTareaSegura
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread. Every view change inside buildAppList is posted back
                // with runOnUiThread.
                buildAppList();

                // Posted after all of buildAppList's row posts, and the UI thread runs posts in
                // order, so the dialog closes only after every row is attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // se ignora
                            }
                        }

                        progressDialog = null;

                        // Unlocks only when the static consent flag is set; otherwise the lock
                        // stays until onDestroy.
                        if (bAcuerdoSobreLeerAppsInstaladas) {
                            SoundProfileHelper.unlockOrientation(getActivity());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Called from the switch listener, onCreateView and onActivityResult. While the switch is on,
     * each call rebuilds all rows from sEjecutarApp, not from the ticks currently shown.
     */
    void updateListVisibility() {
        if (swItemEjecutarApp.isChecked()) {

            llContanerToShowAndHide.setVisibility(LinearLayout.VISIBLE);

            setMenuGroupEnabled(true);

            if (shouldShowConsentWarning()) {
                // Mostrar el mensaje de advertencia, si es preciso
                showConsentDialog();
            }
            else {
                loadAppsInBackground();
            }
        } else {

            llContanerToShowAndHide.setVisibility(LinearLayout.GONE);

            setMenuGroupEnabled(false);
        }
    }

    /**
     * Saves and always returns true.
     */
    public boolean saveAndReturn() {
        saveSelection();
        return true;
    }

    /**
     * Writes the switch state under the key held in fGkKvRlbBPQg.ljgrHvg and the ticked packages
     * under "sEjecutarApp". The package string has the form "a#b" with no outer '#'. Each commit
     * writes synchronously.
     */
    void saveSelection() {
        String sApps = buildSelectedAppsString();

        SharedPreferences volatileSPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        volatileSPreferences.edit().putBoolean(fGkKvRlbBPQg.ljgrHvg, swItemEjecutarApp.isChecked()).commit();

        volatileSPreferences.edit().putString("sEjecutarApp", sApps).commit();
    }

    @Override
    public void onActivityResult(final int nRequestCode, final int nResultCode, final Intent data) {

        if (nRequestCode == 100) {
            // Make sure the request was successful
            if (nResultCode == Activity.RESULT_OK) {
                // Re-wraps the returned order in '#' so the contains checks keep working: "a#b"
                // becomes "#a#b#". The reload then lists a and then b first as ticked rows.
                sEjecutarApp = "#" + data.getStringExtra("sApps") + "#";

                updateListVisibility();
            }
        }
    }

    /**
     * Walks the rows in display order and joins the packages of ticked rows with '#', adding no
     * leading or trailing marker. With no ticks it returns "". Every row must carry the ICHECKED
     * and IPACKAGE tags.
     */
    private String buildSelectedAppsString() {

        String sApps = "";

        for (int n = 0; n < lApps.getChildCount(); ++n) {
            LinearLayout llCurrentItem = (LinearLayout) lApps.getChildAt(n);

            boolean bSelected = (Boolean) llCurrentItem.getTag(R.id.ICHECKED);
            if (bSelected) {
                String sCurrentPackage = (String) llCurrentItem.getTag(R.id.IPACKAGE);
                if (sApps.isEmpty())
                    sApps = sCurrentPackage;
                else
                    sApps += "#" + sCurrentPackage;
            }
        }
        return sApps;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 =
     * 8.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Pops the nav host's child back stack only when it holds more than one entry, so the last
     * entry is never removed.
     */
    private void popBackStackIfNeeded() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
    }

    /**
     * Runs on the worker started by loadAppsInBackground. Row views are created here, but
     * clearing, progress updates and attaching rows are all posted to the UI thread with
     * runOnUiThread.
     */
    void buildAppList() {
        // Gives the worker thread a Looper. Looper.prepare throws if the thread already has one,
        // which cannot happen here because each load uses a fresh Thread.
        Looper.prepare();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lApps.removeAllViews();
            }
        });

        int height = dpToPx(20);
        int width = dpToPx(20);

        int heightIcon = dpToPx(40);
        int widthIcon = dpToPx(40);

        // These LayoutParams objects are shared by every row built below.
        LinearLayout.LayoutParams pItemContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        pItemContainer.setMargins(dpToPx(5), dpToPx(5), 0, 0);

        // A 20 dp square holds the tick image and a 40 dp square holds the app icon.
        LinearLayout.LayoutParams pCheck = new LinearLayout.LayoutParams(height, width);
        LinearLayout.LayoutParams pIcon = new LinearLayout.LayoutParams(heightIcon, widthIcon);

        // Weight 1 makes the label take the width left after the two images.
        LinearLayout.LayoutParams pLabel = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        LinearLayout.LayoutParams pAccess = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        // aplicar o margin do ICONE:
        pIcon.setMargins(dpToPx(5), 0, dpToPx(5), 0);

        // Flags 0 returns every installed package. The loop below keeps only packages that have a
        // launch intent, so packages with no launcher entry drop out.
        final List<PackageInfo> apps =
                getContext().getPackageManager().getInstalledPackages(0);

        flEscritor.writeLine("Filtering apps with launch activities from a total of " + apps.size());

        List<PackageInfo> appsaux = new ArrayList<PackageInfo>();

        // Solo las apps que se pueden lanzar
        for(int nControl = 0; nControl < apps.size(); ++nControl) {
            PackageInfo pActual = apps.get(nControl);
            if (getContext().getPackageManager().getLaunchIntentForPackage(pActual.packageName) != null) {
                appsaux.add(pActual);
            }
        }

        flEscritor.writeLine("Filter apps: " + appsaux.size());

        // Only appsaux is used from here on.
        apps.clear();

        // When the device's Android id equals this fixed value, sorting is skipped and the
        // EzuFgrS.NBT constant is logged, so the apps stay in package manager order.
        if (SoundProfileHelper.getAndroidId(getContext()).
                equalsIgnoreCase("737b816c95226735")) {
            flEscritor.writeLine(EzuFgrS.NBT);
        }
        else {
            flEscritor.writeLine("Sorting...");

            try {
                // Sorts by visible label, ignoring case, and reloads both labels on every
                // comparison. A failure is only logged, and the list is used as it stands.
                Collections.sort(appsaux, new Comparator<PackageInfo>() {
                    @Override
                    public int compare(PackageInfo arg0, PackageInfo arg1) {
                        return arg0.applicationInfo.loadLabel(getContext().getPackageManager()).toString()
                                .compareToIgnoreCase(arg1.applicationInfo
                                        .loadLabel(getContext().getPackageManager()).toString());
                    }
                });
            } catch (Exception alfa) {
                flEscritor.writeLine(alfa.toString());
            }
        }

        flEscritor.writeLine("Creando arrays auxiliares...");
        // Aquí se obtiene una versión vacía con el tamaño definitivo:
        sAppNames = new String[appsaux.size()];
        // Fresh arrays sized to the filtered count replace those from any earlier load. Because
        // they are static, other instances see them too.
        sPackageNames = new String[appsaux.size()];
        dDrawables = new Drawable[appsaux.size()];

        // Copied into a final local so the posted Runnable can read it.
        final int int2delMaximo = appsaux.size();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMax(int2delMaximo);
            }
        });

        flEscritor.writeLine("En tarea e");

        // 1 Y 2 Crear primero los elementos ya marcados
        String[] asProgramasActuales = this.sEjecutarApp.split("#");
        // First pass: one ticked row per stored package, in stored order, so ticked apps come
        // first and keep the order set on the ordering screen. Empty segments from the outer '#'
        // are skipped. A row is added for every entry, whether or not the package is among the
        // launchable apps.
        for (String sPackageActual : asProgramasActuales) {
            if (sPackageActual.length() == 0)
                continue;
            String sLabelActual = SoundProfileHelper.getApplicationLabel(this.getContext(), sPackageActual);
            // 1 Agregar un LinearLayout
            LinearLayout llRowActual = new LinearLayout(getContext());

            llRowActual.setLayoutParams(pItemContainer);

            llRowActual.setGravity(Gravity.CENTER);

            llRowActual.setOrientation(LinearLayout.HORIZONTAL);

            llRowActual.setTag(R.id.IPACKAGE, sPackageActual);
            llRowActual.setTag(R.id.ITEXT, sLabelActual);
            llRowActual.setTag(R.id.ICHECKED, true);

            llRowActual.setOnClickListener(tocarItemDeLaLista);
            // 2 Agregar un ImageView en la primera columna dentro del LinearLayout
            ImageView ivIconoActual = new ImageView(getContext());

            llRowActual.addView(ivIconoActual);

            ivIconoActual.setLayoutParams(pCheck);
            ivIconoActual.setTag(llRowActual);
            llRowActual.setTag(R.id.IICON, ivIconoActual);

            ivIconoActual.setImageResource(checkedIcon);
            // 3 Agregar un ImageView con el icono de la app
            ImageView ivIcon = new ImageView(getContext());

            llRowActual.addView(ivIcon);

            ivIcon.setLayoutParams(pIcon);

            // Falls back to a help icon when no icon is returned.
            Drawable dIcon = SoundProfileHelper.getAppIcon(getContext(), sPackageActual);
            if (dIcon != null) {
                ivIcon.setImageDrawable(dIcon);
            } else {
                ivIcon.setImageResource(R.drawable.ic_help_black_24dp);
            }
            // 4 Agregar un TextView con el nombre de la app
            TextView tvLabel = new TextView(getContext());

            llRowActual.addView(tvLabel);

            tvLabel.setLayoutParams(pLabel);

            tvLabel.setText(sLabelActual);

            // The row is built off the UI thread and attached on it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lApps.addView(llRowActual);
                }
            });
        }

        // Second pass over the sorted launchable apps. It fills the three static arrays for every
        // app, but adds an unticked row only for packages not already shown by the first pass.
        int nControl = 0;
        for (; nControl < appsaux.size(); ++nControl) {

            // Progress is 1-based, so after the last app it equals the maximum set above.
            final int nProgress = nControl + 1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(nProgress);
                }
            });

            PackageInfo pApp = appsaux.get(nControl);
            // 1 Copiar los valores en el array correspondiente
            ApplicationInfo oAppInfo = pApp.applicationInfo;

            sAppNames[nControl] = oAppInfo.loadLabel(getContext().getPackageManager()).toString();
            // trae el package name del programa
            sPackageNames[nControl] = pApp.packageName;
            dDrawables[nControl] = oAppInfo.loadIcon(getContext().getPackageManager());

            // The '#' on both sides keeps "#com.a#" from matching inside "#com.ab#".
            if (sEjecutarApp.contains("#" + sPackageNames[nControl] + "#"))
                // Ya está marcado. Saltar
                continue;

            // 1 Agregar un LinearLayout
            LinearLayout llRowActual = new LinearLayout(getContext());

            llRowActual.setLayoutParams(pItemContainer);

            llRowActual.setGravity(Gravity.CENTER);

            llRowActual.setOrientation(LinearLayout.HORIZONTAL);
            // Lee el package name
            llRowActual.setTag(R.id.IPACKAGE, sPackageNames[nControl]);
            // Lee el nombre amigable
            llRowActual.setTag(R.id.ITEXT, sAppNames[nControl]);
            // Está desmarcado por defecto
            llRowActual.setTag(R.id.ICHECKED, false);

            llRowActual.setOnClickListener(tocarItemDeLaLista);
            // 2 Agregar un ImageView en la primera columna dentro del LinearLayout
            ImageView ivIconoActual = new ImageView(getContext());

            llRowActual.addView(ivIconoActual);

            ivIconoActual.setLayoutParams(pCheck);
            ivIconoActual.setTag(llRowActual);
            llRowActual.setTag(R.id.IICON, ivIconoActual);

            ivIconoActual.setImageResource(uncheckedIcon);
            // 3 Agregar un ImageView con el icono de la app
            ImageView ivIcon = new ImageView(getContext());

            llRowActual.addView(ivIcon);

            ivIcon.setLayoutParams(pIcon);

            Drawable dIcon = SoundProfileHelper.getAppIcon(getContext(), sPackageNames[nControl]);
            if (dIcon != null) {
                ivIcon.setImageDrawable(dIcon);
            } else {
                ivIcon.setImageResource(R.drawable.ic_help_black_24dp);
            }

            // 4 Agregar un TextView con el nombre de la app
            TextView tvLabel = new TextView(getContext());

            llRowActual.addView(tvLabel);

            tvLabel.setLayoutParams(pLabel);

            tvLabel.setText(sAppNames[nControl]);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lApps.addView(llRowActual);
                }
            });
        }

        // Drops the package list once every row is queued; the static arrays keep the names,
        // packages and icons.
        appsaux.clear();
    }
}
