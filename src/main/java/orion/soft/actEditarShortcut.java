/*
 * Runs the shortcut editor screen: it loads or creates one PinnedShortcut, lets the user move
 * through four editor pages with arrow buttons and the back key, and saves the result. The
 * shortcut lives in the static oShortcut, which onCreate fills from saved state, from the id in
 * the "iShortcut" intent extra, or as a new record with the next free id. Leaving compares the
 * Gson JSON of the edited shortcut with the stored copy and offers a save dialog when they differ.
 * Saving rewrites the table row in a transaction, updates the home-screen shortcut and returns the
 * id to the caller with RESULT_OK. Other code can reach the same exits by sending "sAccion"
 * messages to the static uiHandler.
 */
package orion.soft;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import messages.logging.PreferenceKeys;

import org.apache.http.impl.pool.PDS.xudMFNRfrx;

public class actEditarShortcut extends AppCompatActivity implements TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Points at the live instance's messageHandler from onCreate until onDestroy, so code without
     * a reference to the activity can post "sAccion" messages to it.
     */
    public static Handler uiHandler;
    /**
     * Shortcut being edited; it is serialized to JSON in onSaveInstanceState and restored, loaded
     * or created in onCreate.
     */
    public static PinnedShortcut oShortcut;
    public FileLogger logger;

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Page labels read by position in onConfigureTab; onCreate fills it with six entries.
     */
    public ArrayList tabTitles;
    public ShapeableImageView buttonPrev, buttonNext;

    public static boolean firstFlag = false, secondFlag = false, thirdFlag = false, fourthFlag = false;

    /**
     * Dispatches on the "sAccion" string in the message bundle, compared ignoring case: "Cancelar"
     * leaves at once when nothing changed and otherwise opens the save dialog; "Terminar" saves
     * and returns RESULT_OK with the id in "iShortcut"; any other value shows a dialog naming it.
     */
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // Skips messages that arrive once the activity is finishing, so a queued action cannot
            // save or finish a second time.
            if (isFinishing())
                return;
            Bundle bundle = message.getData();
            String sAccion = bundle.getString("sAccion");
            if (sAccion == null) {
                SoundProfileHelper.showLongToast(actEditarShortcut.this, "sAccion == null\n"
                                + message.toString());
                return;
            }
            if (sAccion.equalsIgnoreCase("Cancelar")) {
                if (!checkUnsavedChanges(actEditarShortcut.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("iShortcut", oShortcut.shortcutId);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else
                    promptSave(actEditarShortcut.this);
            } else if (sAccion.equalsIgnoreCase("Terminar")) {
                // A failed save has already shown the database error, so returning keeps the
                // editor open with the edits intact.
                if (!saveToDatabase())
                    return;
                Intent intent = new Intent();
                intent.putExtra("iShortcut", oShortcut.shortcutId);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String sMessage = "Message not known in actEditarShortcut:\n" + sAccion;
                SoundProfileHelper.showMessageDialog(actEditarShortcut.this, sMessage);
            }
        }
    };

    public static void promptSave(actEditarShortcut editActivity) {
        editActivity.showSaveDialog();
    }

    /**
     * The first page hides the previous arrow and the last page hides the next arrow; on any other
     * page a hidden arrow fades in over 500 ms. The action rules below may then hide the next
     * arrow before the last page.
     */
    private void updateNavButtons(int pageIdx) {
        /* Hide left button in first page */
        if (pageIdx == 0) {
            buttonPrev.setVisibility(View.GONE);
        } else if ((buttonPrev.getVisibility() != View.VISIBLE))
            SoundProfileHelper.fadeIn(buttonPrev, 500);

        /* Hide right button in last page */
        if (pageIdx == (tabLayout.getTabCount() - 1))
            buttonNext.setVisibility(View.GONE);
        else if (buttonNext.getVisibility() != View.VISIBLE)
            SoundProfileHelper.fadeIn(buttonNext, 500);

        /* Hide right button in the 2nd page when the action is 2 */
        if ((pageIdx == 1) && (oShortcut.action == 2))
            buttonNext.setVisibility(View.GONE);

        /* Hide right button in the 3rd page when the action is 1 */
        if ((pageIdx == 2) && (oShortcut.action == 1))
            buttonNext.setVisibility(View.GONE);

        /* Hide right button in the 3rd page when both the action
           and the activation method are 0 */
        if ((pageIdx == 2) && (oShortcut.action == 0)
                && (oShortcut.activationMethod == 0))
            buttonNext.setVisibility(View.GONE);
    }

    /**
     * Disables the view now and starts a DelayedEnableThread, which after delayMillis posts a
     * DeferredViewTask for the view to the UI thread; while disabled, the view receives no clicks.
     */
    private void disableViewTemporarily(View view, long delayMillis) {
        view.setEnabled(false);
        new DelayedEnableThread(this, delayMillis, view).start();
    }

    /**
     * Compares the stored copy with the in-memory shortcut through their Gson JSON, so a
     * difference in any serialized field counts as a change.
     */
    private boolean hasUnsavedChanges() {
        PinnedShortcut oPreviousShortcut = PinnedShortcut.loadById(this, oShortcut.shortcutId);
        // This also covers a new shortcut whose id has no stored row yet.
        if (oPreviousShortcut == null) {
            // No stored copy to compare with: treat as changed.
            return true;
        }
        Gson jsonHelper = new Gson();
        String sShortcut1 = jsonHelper.toJson(oPreviousShortcut);
        String sShortcut2 = jsonHelper.toJson(oShortcut);
        return !sShortcut1.equals(sShortcut2);
    }

    private int nextShortcutId() {
        WidgetDatabase database = new WidgetDatabase(this);
        // Reads the largest stored id; the new id is one more, so a maximum of 7 gives 8.
        Cursor query = database.query("SELECT MAX(iId) as MaxId FROM tbPinnedShortcuts");
        // A null cursor means the query failed; the -1 return makes onCreate finish.
        if (query == null) {
            SoundProfileHelper.showLongToast(this, database.getErrorMessage());
            database.closeDatabase();
            return -1;
        }
        // With no row at all, numbering starts at 1.
        if (query.getCount() == 0) {
            query.close();
            database.closeDatabase();
            return 1;
        }
        query.moveToFirst();
        int maxId = query.getInt(0);
        query.close();
        database.closeDatabase();
        return maxId + 1;
    }

    /**
     * Terminar saves and returns RESULT_OK; Cancelar drops the edits, shows a toast and returns
     * RESULT_CANCELED with no "iShortcut" extra; No has an empty handler, so the dialog closes and
     * the editor stays open.
     */
    private void showSaveDialog() {
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
        oBuilder.setMessage(2131887140);
        oBuilder.setPositiveButton(getString(R.string.Terminar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On a failed save the dialog has already closed, but the activity stays
                        // open with its edits.
                        if (!saveToDatabase())
                            return;
                        Intent intent = new Intent();
                        intent.putExtra("iShortcut", oShortcut.shortcutId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        oBuilder.setNegativeButton(getString(R.string.Cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoundProfileHelper.showLongToast(actEditarShortcut.this,
                                getString(R.string.error_editing_shortcut));
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
        oBuilder.setNeutralButton(getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog oAlertDialog = oBuilder.create();
        oAlertDialog.show();
    }

    /**
     * These static bridges let the listeners and the handler reach the private instance methods.
     */
    public static void delayViewClick(actEditarShortcut editActivity, View view, long delayMillis) {
        editActivity.disableViewTemporarily(view, delayMillis);
    }

    public static void refreshNavButtons(actEditarShortcut editActivity, int pageIdx) {
        editActivity.updateNavButtons(pageIdx);
    }

    public static boolean checkUnsavedChanges(actEditarShortcut editActivity) {
        return editActivity.hasUnsavedChanges();
    }

    /**
     * Builds the four pages in order; the mediator then makes one tab per page, so tab position
     * and page index match.
     */
    public void setupPager() {
        FragmentListAdapter adapter = new FragmentListAdapter(this);

        ArrayList fragments = new ArrayList<>();
        fragments.add(new ShortcutActionFragment());
        fragments.add(new ShortcutEditFragment());
        fragments.add(new ShortcutEditorFragment());
        fragments.add(new ShortcutEditorFragment2());
        adapter.setFragments(fragments);

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText((CharSequence) tabTitles.get(position));
    }

    @Override
    public void onBackPressed() {
        // The pre-decrement gives the previous tab, so tab 2 selects tab 1. From tab 0 it reaches
        // -1 and takes the exit path, which asks to save only when hasUnsavedChanges reports
        // edits.
        int tabIndex = tabLayout.getSelectedTabPosition();
        if (--tabIndex < 0) {
            if (!hasUnsavedChanges()) {
                Intent intent = new Intent();
                intent.putExtra("iShortcut", oShortcut.shortcutId);
                setResult(RESULT_CANCELED, intent);
                finish();
            } else
                showSaveDialog();
        } else
            tabLayout.getTabAt(tabIndex).select();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_shortcut);
        logger = new FileLogger(this, "actEditarShortcut.txt");
        // Publishes this instance's handler so posted messages reach the current activity.
        uiHandler = messageHandler;

        buttonPrev = (ShapeableImageView) findViewById(R.id.buttonPrev);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.dimView(buttonPrev);
                int tabIndex = tabLayout.getSelectedTabPosition() - 1;
                // The bounds check keeps getTabAt from being asked for a tab before the first one.
                // After a move the button is disabled for 150 ms, so a fast second tap is not
                // taken.
                if (tabIndex < 0)
                    return;
                tabLayout.getTabAt(tabIndex).select();
                delayViewClick(actEditarShortcut.this, buttonPrev, 150);
            }
        });

        buttonNext = (ShapeableImageView) findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.dimView(buttonNext);
                int tabIndex = tabLayout.getSelectedTabPosition() + 1;
                // The same guard at the last tab, then the same 150 ms lockout.
                if (tabIndex >= tabLayout.getTabCount())
                    return;
                tabLayout.getTabAt(tabIndex).select();
                delayViewClick(actEditarShortcut.this, buttonNext, 150);
            }
        });

        viewPager = findViewById(R.id.icon_page_view_pager);
        tabLayout = findViewById(R.id.icon_page_tab_layout);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabTitles = new ArrayList();
        tabTitles.add(getString(R.string.tab_name) + " 1");
        tabTitles.add(getString(R.string.tab_name) + " 2");
        tabTitles.add(getString(R.string.tab_name) + " 3");
        tabTitles.add(getString(R.string.tab_name) + " 4");
        tabTitles.add(getString(R.string.tab_name) + " 5");
        tabTitles.add(getString(R.string.tab_name) + " 6");

        setupPager();
        TabLayoutMediator mediator =
                new TabLayoutMediator(tabLayout, viewPager, this);
        mediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pageIdx = tabLayout.getSelectedTabPosition();
                refreshNavButtons(actEditarShortcut.this, pageIdx);
            }
        });

        // Runs only on a fresh start, and the tab listener handles later pages. With page 0,
        // updateNavButtons never reads oShortcut, which is still unset at this point.
        if (savedInstanceState == null)
            updateNavButtons(0);

        // The tab strip stays hidden; the arrow buttons and the back key select tabs instead.
        tabLayout.setVisibility(View.GONE);

        // After a recreation, the shortcut comes from the JSON written by onSaveInstanceState
        // rather than from the intent, so unsaved edits survive.
        if (savedInstanceState != null) {
            String sShortcut = savedInstanceState.getString("sShortcutSerializado", null);
            if ((sShortcut != null) && (!sShortcut.isEmpty())) {
                Type type = new TypeToken<PinnedShortcut>() {
                }.getType();
                Gson jsonHelper = new Gson();
                oShortcut = (PinnedShortcut) jsonHelper.fromJson(sShortcut, type);
            }
        } else {
            Intent the_intent = getIntent();
            if (the_intent != null) {
                int shortcutId = the_intent.getIntExtra("iShortcut", -1);
                // A missing or -1 "iShortcut" means a new shortcut that gets the next free id; a
                // -1 from nextShortcutId means the lookup failed, so the screen closes.
                if (shortcutId == -1) {
                    oShortcut = new PinnedShortcut();
                    oShortcut.shortcutId = nextShortcutId();
                    if (oShortcut.shortcutId == -1) {
                        finish();
                        return;
                    }
                } else
                    oShortcut = PinnedShortcut.loadById(this, shortcutId);
            } else {
                SoundProfileHelper.showLongToast(this, "getIntent() returns null");
                finish();
                return;
            }
        }

        // Catches a load by id that returned null, or a restore that left no shortcut.
        if (oShortcut == null) {
            SoundProfileHelper.showLongToast(this, "oShortcut == null");
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logger.writeLine("onSaveInstanceState");
        // Without a shortcut nothing is stored, so a later recreation finds no
        // "sShortcutSerializado" string.
        if (oShortcut == null) {
            logger.writeLine("oShortcut == null");
            return;
        }
        Gson jsonHelper = new Gson();
        String sShortcut = jsonHelper.toJson(oShortcut);
        outState.putString("sShortcutSerializado", sShortcut);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handler only if a newer instance has not already replaced it with its
        // own.
        if (uiHandler == messageHandler)
            uiHandler = null;
        super.onDestroy();
    }

    void pinShortcutToHome() {
        oShortcut.updateOnDesktop(this);
    }

    /**
     * Replaces the row with this id by a delete and then an insert inside one transaction. Each
     * failure shows the database error, calls endTransaction without commitTransaction, closes the
     * database and returns false.
     */
    boolean saveToDatabase() {
        logger.writeLine("Saving 1");
        WidgetDatabase database = new WidgetDatabase(this);
        logger.writeLine("Saving 2");
        database.beginTransaction();
        logger.writeLine("Saving 3");
        if (!database.execSql("DELETE FROM tbPinnedShortcuts WHERE iId=" + oShortcut.shortcutId)) {
            logger.writeLine(wzmUz.qOmlIVkWimJ + database.getErrorMessage());
            SoundProfileHelper.showMessageDialog(this, database.getErrorMessage());
            database.endTransaction();
            database.closeDatabase();
            return false;
        }
        // The text fields go between single quotes in the SQL, so each single quote in them is
        // replaced first; numbers and colors go in as they are and booleans as 1 or 0.
        String sEscapedText = oShortcut.text.replace("'", xudMFNRfrx.feGNcv);
        String sEscapedCustomPath = oShortcut.customIconPath.replace("'", xudMFNRfrx.feGNcv);
        String sQuery = "INSERT INTO tbPinnedShortcuts (          iId,                   iAccion," +
                "                   iMetodoDeActivacion," +
                "                   iPerfilParaActivar," +
                "                   iPerfilPosterior," +
                "                   lMilisegundosTemporizado," +
                "                   iHoraTemporizado," +
                "                    iPlanificador," +
                "                    bTextoAutomatico," +
                "                             bIconoAutomatico," +
                "                   sTexto," +
                "                    iImagenDeRecursoParaIcono," +
                "          sImagenPersonalizada," +
                "                    iColorDelIcono," +
                "                   iColorDelFondo) " +
                // Now we insert data
                "VALUES ("
                + oShortcut.shortcutId + ", ";
        sQuery += oShortcut.action + ", ";
        sQuery += oShortcut.activationMethod + ", ";
        sQuery += oShortcut.profileToActivate + ", ";
        sQuery += oShortcut.nextProfile + ", ";
        sQuery += oShortcut.timerMillis + ", ";
        sQuery += oShortcut.timerHour + ", ";
        sQuery += oShortcut.planner + ", ";
        sQuery += (oShortcut.linkedText ? 1 : 0) + ", ";
        sQuery += (oShortcut.autoIcon ? 1 : 0) + ", ";
        sQuery += "'" + sEscapedText + "'" + ", ";
        sQuery += oShortcut.iconResId+ ", ";
        sQuery += "'" + sEscapedCustomPath + "'" + ", ";
        sQuery += oShortcut.iconColor + ", ";
        sQuery += oShortcut.backgroundColor + ")";
        if (!database.execSql(sQuery)) {
            logger.writeLine(database.errorMessage);
            SoundProfileHelper.showMessageDialog(this, database.errorMessage);
            database.endTransaction();
            database.closeDatabase();
            return false;
        }

        logger.writeLine(PreferenceKeys.savingStep);
        database.commitTransaction();
        logger.writeLine("Saving 9");
        database.closeDatabase();

        // The home-screen copy is updated only after the commit succeeded.
        pinShortcutToHome();
        return true;
    }
}
