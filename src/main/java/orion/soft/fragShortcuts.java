/*
 * Shows the pinned shortcuts stored in table tbPinnedShortcuts as a preference list, together with
 * an entry for adding a new shortcut, a device-specific accessibility notice and a help link.
 * reloadShortcuts rebuilds the list and is reached through a ReloadThread that posts back to the
 * UI thread. Each row is keyed by its shortcut id and carries its PinnedShortcut as tag; its icon
 * deletes after confirmation and its text opens actEditarShortcut for editing. Adding and editing
 * both use request code 1235. A successful return sets up the preferences again, which schedules
 * another reload, and animates the returned shortcut's row through a RefreshIconThread.
 */
package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

public class fragShortcuts extends androidx.preference.PreferenceFragmentCompat {//Panel de shortcuts: lista de shortcuts, botón para añadir uno nuevo y enlace de más información.
    public Preference addShortcutPref;//Referencia al botón para añadir un shortcut
    /**
     * Category holding one row per shortcut; it is emptied and refilled on every reload.
     */
    public clsCustomPreferenceLongSummaryCategoryNoDivider shortcutList;
    public Preferences shortcutRepository;
    public View rootView;
    /**
     * Created in onCreate and used by deleteShortcut and the accessibility click handler, so those
     * rely on onCreate having run.
     */
    public FileLogger logger;

    public fragShortcuts(){
        // Registers this instance as actMenuInicio.currentFragment when constructed, so that field
        // refers to the most recently built instance.
        actMenuInicio.currentFragment=this;
        shortcutRepository=clsServicio.getPreferences(getContext());
    }

    private void popBackStack(){
        // Works on the nav host's child back stack and pops only when it has more than one entry,
        // so the last remaining entry is never popped.
        androidx.fragment.app.FragmentManager myFragmentManager=getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        if (myFragmentManager.getBackStackEntryCount()>1) {
            myFragmentManager.popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=super.onCreateView(inflater,container,savedInstanceState);

        SoundProfileHelper.setAlternateUpIndicator(getActivity());
        initDefaults();
        setupPreferences();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Vemos el item del menu que ha sido seleccionado
        switch (item.getItemId()) {
            case android.R.id.home:
                collapseMenu();
                popBackStack();
                // Home collapses, pops and returns false; every other item returns true with no
                // action.
                return false;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onStop(){
        super.onStop();
        collapseMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the view kept from onCreateView with the one the framework passes in.
        rootView=view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must define the keys ListaDeShortcuts, AnadirShortcut,
        // cpPermitirPermisoShortcuts, prefPermitirPermisoShortcuts and MasInfoLink, which
        // setupPreferences looks up and casts.
        setPreferencesFromResource(R.xml.shortcuts_preferences,rootKey);
    }

    /**
     * Runs from onCreateView and again after each successful add or edit; each run rebinds the
     * click listeners and starts another reload.
     */
    void setupPreferences(){
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        shortcutList=(clsCustomPreferenceLongSummaryCategoryNoDivider)findPreference("ListaDeShortcuts");
        // The reload is posted to the UI thread from a new thread, so the list fills after this
        // method returns.
        startReloadThread();
        addShortcutPref=findPreference("AnadirShortcut");
        addShortcutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent myIntent=new Intent(getContext(), actEditarShortcut.class);
                // iTarea of -1 requests a new shortcut; the edit path sends "iShortcut" instead.
                myIntent.putExtra("iTarea",-1);//Intencion la altero añadiendole un integer con la tarea
                startActivityForResult(myIntent,1235);
                return false;
            }
        });

        clsCustomPreferenceLongSummaryCategory myXiaomiPreference;
        myXiaomiPreference=(clsCustomPreferenceLongSummaryCategory) findPreference("cpPermitirPermisoShortcuts");
        // Hidden by default and shown only when the device check passes.
        myXiaomiPreference.setVisible(false);
        if (SoundProfileHelper.isXiaomiDevice()) {
            myXiaomiPreference.setVisible(true);
            myXiaomiPreference.setTitle("Xiaomi");
            String sWarningMessage=String.format(getString(R.string.xiaomi_accessibility_warning),"Xiaomi");
            Preference myPreference=findPreference("prefPermitirPermisoShortcuts");
            myPreference.setSummary(sWarningMessage);//Establezco el summary
            myPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference myPrefence) {
                    // Only logs and shows the service message while the accessibility service is
                    // not enabled; otherwise a click does nothing.
                    if (!AccessibilityChecker.isEnabled(getContext())) {
                        logger.writeLine(AccessibilityChecker.serviceMessage);
                        SoundProfileHelper.showMessageDialog(getActivity(),AccessibilityChecker.serviceMessage);
                    }
                    return false;
                }
            });
        }

        clsCustomPreferenceTextLink myLink=(clsCustomPreferenceTextLink) findPreference("MasInfoLink");
        myLink.setOnPreferenceClickListener((new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SoundProfileHelper.openHelpPage(getContext(),"Shortcuts");
                return false;
            }
        }));

    }

    /**
     * Deletes the row by id. If the SQL fails, it logs and shows the error but still closes the
     * database, disables the pinned shortcut and removes Shortcut<id>.img, the file
     * ShortcutEditorFragment2 writes for a custom image.
     */
    void deleteShortcut(PinnedShortcut shortcut) {
        WidgetDatabase db=new WidgetDatabase(getContext());
        if (!db.execSql("DELETE FROM tbPinnedShortcuts WHERE iId="+shortcut.shortcutId)) {
            logger.writeLine("EliminarShortcut: "+db.getErrorMessage());
            SoundProfileHelper.showMessageDialog(getActivity(),db.getErrorMessage());
        }
        db.closeDatabase();
        shortcut.disableShortcut(getContext());
        SoundProfileHelper.deleteDirectory(getContext().getExternalFilesDir("Shortcuts").getAbsolutePath()+"/Shortcut"+shortcut.shortcutId+".img");
    }

    void initDefaults() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same code 1235 serves both adding and editing, so both refresh the list the same
        // way.
        if (requestCode==1235){//El usuario ha creado o editado un shortcut
            if (resultCode == Activity.RESULT_OK) {
                setupPreferences();
                if (data!=null) {
                    // -1 means no id came back, so no row is animated.
                    int iShortcutId=data.getIntExtra("iShortcut",-1);
                    if (iShortcutId!=-1) {
                        refreshShortcutIcon(iShortcutId);
                    }
                }
            }//result_ok
        }//if 1235
    }//t0

    void reloadShortcuts(){
        // Cleared first so rows are never duplicated across reloads.
        shortcutList.removeAll();
        WidgetDatabase db=new WidgetDatabase(getActivity());
        Cursor cursor=db.query("SELECT * FROM tbPinnedShortcuts ORDER BY iId");
        // A null cursor or zero rows leaves the list empty after closing whatever was opened.
        if (cursor == null || cursor.getCount()==0){//no hay shortcuts todavía.
            if (cursor != null) cursor.close();
            db.closeDatabase();
            return;
        }
        final int iNumShortcuts=cursor.getCount();
        // The ids are copied out first so the cursor and database are closed before
        // PinnedShortcut.loadById is called for each one.
        int[] iShortcutIds=new int[iNumShortcuts];
        int iInsertPosition=0;
        cursor.moveToFirst();
        // Do-while is sound here because the count is known to be above zero; rows with ids 3, 5
        // and 9 give the array {3, 5, 9}, in iId order.
        do {
            iShortcutIds[iInsertPosition]=cursor.getInt(cursor.getColumnIndexOrThrow("iId"));iInsertPosition++;
        } while (cursor.moveToNext());
        cursor.close();
        db.closeDatabase();

        for (int i=0;i<iNumShortcuts;i++){
                int iShortcutId=iShortcutIds[i];
                final PinnedShortcut shortcut=PinnedShortcut.loadById(getContext(),iShortcutId);
                clsCustomPreferenceIconAndTextView item=new clsCustomPreferenceIconAndTextView(getContext());
                // The key is the id as text, which is how RefreshIconThread finds this row.
                item.setKey(""+shortcut.shortcutId);
                // The PinnedShortcut rides on the row as its tag, and both click handlers read it
                // from there.
                item.setTag(shortcut);
                item.setIcon(R.drawable.ic_menu_delete);
                item.setIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundProfileHelper.dimView(v);
                        PinnedShortcut shortcut2;
                        shortcut2=(PinnedShortcut)item.getTag();
                        confirmDelete(shortcut2);
                    }
                });
                // Passes true for the list form of the description, rendered from HTML.
                item.setSummary(Html.fromHtml(shortcut.buildDescription(getContext(), true)));
                item.setTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundProfileHelper.dimView(v);
                        PinnedShortcut shortcut2;
                        shortcut2=(PinnedShortcut)item.getTag();
                        Intent myIntent=new Intent(getContext(), actEditarShortcut.class);
                        // Editing sends the shortcut's id as "iShortcut"; the result returns under
                        // 1235 like an add.
                        myIntent.putExtra("iShortcut",shortcut2.shortcutId);//Intencion la altero añadiendole un integer con el shortcut
                        startActivityForResult(myIntent,1235);
                    }
                });
                shortcutList.addPreference(item);
        }//for every shortcut
    }

    void startReloadThread(){
        // Each call starts a new thread, so overlapping calls each post a reload.
        ReloadThread reloadThread=new ReloadThread(this);
        reloadThread.start();
    }

    /**
     * Returns true after collapsing; onBackNotHandled below does the same but returns false.
     */
    public boolean handleBack() {
        collapseMenu();
        return true;
    }

    public boolean onBackNotHandled() {
        collapseMenu();
        return false;
    }

    void refreshShortcutIcon(int iShortcutId) {
        RefreshIconThread myThread=new RefreshIconThread(this, iShortcutId);
        myThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu so onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
        // Log file fragShortcuts.txt; a new line is written each time the fragment is created.
        logger=new FileLogger(getContext(),"fragShortcuts.txt");
        logger.writeNewLine();
    }
    void collapseMenu() {
    }

    void confirmDelete(PinnedShortcut shortcut){
        // The confirmation message is formatted with the shortcut's text.
        String sMessage=String.format(getString(R.string.confirm_delete_shortcut_message),shortcut.text);
        androidx.appcompat.app.AlertDialog.Builder myBuilder=new androidx.appcompat.app.AlertDialog.Builder(getContext());
        myBuilder.setMessage(sMessage);
        myBuilder.setPositiveButton(getString(R.string.borra),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Deletes and then reloads so the row disappears at once; Cancel leaves everything
                // unchanged.
                deleteShortcut(shortcut);
                reloadShortcuts();
            }
        });
        myBuilder.setNegativeButton(getString(R.string.cancelar),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.AlertDialog myAlertDialog= myBuilder.create();
        myAlertDialog.show();
    }
}
