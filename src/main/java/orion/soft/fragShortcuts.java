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

/**
 * Settings screen for pinned shortcuts. Rows come from tbPinnedShortcuts, and the add and edit
 * screens both report back through request code 1235.
 */
public class fragShortcuts extends androidx.preference.g_2 {//Panel de shortcuts: lista de shortcuts, botón para añadir uno nuevo y enlace de más información.
    public Preference addShortcutPref;//Referencia al botón para añadir un shortcut
    public clsCustomPreferenceLongSummaryCategoryNoDivider shortcutList;
    public Preferences shortcutRepository;
    public View rootView;
    public FileLogger logger;

    /**
     * Registers this instance in the static actMenuInicio.currentFragment at construction, so the
     * most recently constructed instance is the one held there.
     */
    public fragShortcuts(){
        actMenuInicio.currentFragment=this;
        shortcutRepository=clsServicio.loadPreferences(z());
    }

    private void popBackStack(){
        androidx.fragment.app.x_2 myFragmentManager=r().T().g0(R.id.fragMenuInicio1).y();
        if (myFragmentManager.o0()>1) {
            myFragmentManager.b1();
        }
    }

    @Override
    public void B0(Menu menu, MenuInflater inflater) {
        super.B0(menu, inflater);
    }

    @Override
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=super.C0(inflater,container,savedInstanceState);

        SoundProfileHelper.setAlternateActionBarHome(r());
        initDefaults();
        setupPreferences();
        return rootView;
    }

    /**
     * The return values are inverted: home returns false after collapsing and popping, and every
     * other item returns true.
     */
    @Override
    public boolean M0(MenuItem item) {//Vemos el item del menu que ha sido seleccionado
        switch (item.getItemId()) {
            case android.R.id.home:
                collapseMenu();
                popBackStack();
                return false;
            default:
                break;
        }
        return true;
    }

    @Override
    public void W0(){
        super.W0();
        collapseMenu();
    }

    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);
        rootView=view;
    }

    @Override
    public void d2(Bundle savedInstanceState, String rootKey) {
        n2(R.xml.shortcuts_preferences,rootKey);
    }

    /**
     * Runs on first creation and again after every successful edit result, so click listeners are
     * re-attached and the list is reloaded each time.
     */
    void setupPreferences(){
        androidx.preference.j_2.b(z());
        shortcutList=(clsCustomPreferenceLongSummaryCategoryNoDivider)d("ListaDeShortcuts");
        // The reload is posted back to the UI thread by ReloadThread, so rows appear only after
        // this method has returned.
        startReloadThread();
        addShortcutPref=d("AnadirShortcut");
        addShortcutPref.A0(new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                Intent myIntent=new Intent(z(), actEditarShortcut.class);
                // An iTarea of -1 marks a brand new shortcut. Request code 1235 must match the
                // check in t0.
                myIntent.putExtra("iTarea",-1);//Intencion la altero añadiendole un integer con la tarea
                startActivityForResult(myIntent,1235);
                return false;
            }
        });

        clsCustomPreferenceLongSummaryCategory myXiaomiPreference;
        myXiaomiPreference=(clsCustomPreferenceLongSummaryCategory) d("cpPermitirPermisoShortcuts");
        // Hidden unless the device check passes.
        myXiaomiPreference.I0(false);
        if (SoundProfileHelper.isXiaomiDevice()) {
            myXiaomiPreference.I0(true);
            myXiaomiPreference.H0("Xiaomi");
            String sWarningMessage=String.format(a0(R.string.xiaomi_accessibility_warning),"Xiaomi");
            Preference myPreference=d("prefPermitirPermisoShortcuts");
            myPreference.E0(sWarningMessage);//Establezco el summary
            myPreference.A0(new Preference.e_2() {
                @Override
                public boolean a(Preference myPrefence) {
                    // Warns only when the accessibility check fails. The click returns false
                    // either way.
                    if (!AccessibilityChecker.isEnabled(z())) {
                        logger.writeLine(AccessibilityChecker.accessibilityWarning);
                        SoundProfileHelper.showMessageDialog(r(),AccessibilityChecker.accessibilityWarning);
                    }
                    return false;
                }
            });
        }

        clsCustomPreferenceTextLink myLink=(clsCustomPreferenceTextLink) d("MasInfoLink");
        myLink.A0((new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                SoundProfileHelper.openHelpPageForTopic(z(),"Shortcuts");
                return false;
            }
        }));

    }

    /**
     * A failed row delete is logged and shown, but it does not stop the rest: the shortcut is
     * still disabled and its image removed.
     */
    void deleteShortcut(PinnedShortcut shortcut) {
        ProfileDatabaseHelper db=new ProfileDatabaseHelper(z());
        if (!db.execSql("DELETE FROM tbPinnedShortcuts WHERE iId="+shortcut.shortcutId)) {
            logger.writeLine("EliminarShortcut: "+db.getErrorMessage());
            SoundProfileHelper.showMessageDialog(r(),db.getErrorMessage());
        }
        db.closeDatabase();
        shortcut.disableShortcut(z());
        // The path must match the one the editor writes. For example, id 7 gives <external
        // files>/Shortcuts/Shortcut7.img.
        SoundProfileHelper.deleteDirectory(z().getExternalFilesDir("Shortcuts").getAbsolutePath()+"/Shortcut"+shortcut.shortcutId+".img");
    }

    void initDefaults() {
        androidx.preference.j_2.b(z());
    }

    @Override
    public void t0(int requestCode, int resultCode, Intent data) {
        // New and edited shortcuts both return here. The list is rebuilt first, then the returned
        // row is animated unless iShortcut is missing (-1).
        if (requestCode==1235){//El usuario ha creado o editado un shortcut
            if (resultCode == Activity.RESULT_OK) {
                setupPreferences();
                if (data!=null) {
                    int iShortcutId=data.getIntExtra("iShortcut",-1);
                    if (iShortcutId!=-1) {
                        refreshShortcutIcon(iShortcutId);
                    }
                }
            }//result_ok
        }//if 1235
    }//t0

    /**
     * Rebuilds the list in ascending iId order. A null or empty cursor returns early and adds no
     * rows.
     */
    void reloadShortcuts(){
        shortcutList.Y0();
        ProfileDatabaseHelper db=new ProfileDatabaseHelper(r());
        Cursor cursor=db.query("SELECT * FROM tbPinnedShortcuts ORDER BY iId");
        if (cursor == null || cursor.getCount()==0){//no hay shortcuts todavía.
            db.closeDatabase();
            return;
        }
        // All ids are collected, and the cursor and database closed, before any row is built, so
        // loadById runs without this cursor open.
        final int iNumShortcuts=cursor.getCount();
        int[] iShortcutIds=new int[iNumShortcuts];
        int iInsertPosition=0;
        cursor.moveToFirst();
        do {
            iShortcutIds[iInsertPosition]=cursor.getInt(cursor.getColumnIndexOrThrow("iId"));iInsertPosition++;
        } while (cursor.moveToNext());
        cursor.close();
        db.closeDatabase();

        for (int i=0;i<iNumShortcuts;i++){
                int iShortcutId=iShortcutIds[i];
                final PinnedShortcut shortcut=PinnedShortcut.loadById(z(),iShortcutId);
                clsCustomPreferenceIconAndTextView item=new clsCustomPreferenceIconAndTextView(z());
                // The key is the id as a decimal string, for example "12". RefreshIconThread looks
                // rows up with the same format, so the two must stay in step.
                item.w0(""+shortcut.shortcutId);
                // The click handlers read the shortcut back from the tag instead of using the loop
                // variable.
                item.setTag(shortcut);
                item.s0(R.drawable.ic_menu_delete);
                item.setIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundProfileHelper.dimView(v);
                        PinnedShortcut shortcut2;
                        shortcut2=(PinnedShortcut)item.getTag();
                        confirmDelete(shortcut2);
                    }
                });
                item.E0(Html.fromHtml(shortcut.buildDescription(z(), true)));
                item.setTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundProfileHelper.dimView(v);
                        PinnedShortcut shortcut2;
                        shortcut2=(PinnedShortcut)item.getTag();
                        Intent myIntent=new Intent(z(), actEditarShortcut.class);
                        // Reuses request code 1235, so edits and creations are handled by the same
                        // branch in t0.
                        myIntent.putExtra("iShortcut",shortcut2.shortcutId);//Intencion la altero añadiendole un integer con el shortcut
                        startActivityForResult(myIntent,1235);
                    }
                });
                shortcutList.Q0(item);
        }//for every shortcut
    }

    /**
     * The worker thread does no list work itself; it only posts reloadShortcuts to the UI thread.
     */
    void startReloadThread(){
        ReloadThread reloadThread=new ReloadThread(this);
        reloadThread.start();
    }

    /**
     * Reports the back press as handled. onBackNotHandled reports the opposite, and both collapse
     * the menu.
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
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);
        K1(true);
        logger=new FileLogger(z(),"fragShortcuts.txt");
        logger.writeNewLine();
    }
    void collapseMenu() {
    }

    /**
     * The confirm button deletes the shortcut and then reloads so the row disappears. Cancel only
     * dismisses the dialog.
     */
    void confirmDelete(PinnedShortcut shortcut){
        // The shortcut's text fills the placeholder in the confirmation message.
        String sMessage=String.format(a0(R.string.confirm_delete_shortcut_message),shortcut.text);
        androidx.appcompat.app.b_2.a_2 myBuilder=new androidx.appcompat.app.b_2.a_2(z());
        myBuilder.i(sMessage);
        myBuilder.s(a0(R.string.borra),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteShortcut(shortcut);
                reloadShortcuts();
            }
        });
        myBuilder.l(a0(R.string.cancelar),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.b_2 myAlertDialog= myBuilder.a();
        myAlertDialog.show();
    }
}
