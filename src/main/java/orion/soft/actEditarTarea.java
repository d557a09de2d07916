/*
 * Lets the user create or edit a task, spread over six fragment pages shown through a ViewPager2.
 * The task lives in the static taskState field, which the pages and a message handler share.
 * onCreate loads it from the permanent task tables when an id comes in the Intent, or from the
 * temporary tables when the activity is being recreated. For a new task it builds an empty one
 * with a fresh id. onSaveInstanceState writes the current state to the temporary tables.
 * Cancelling or pressing back compares taskState with the permanent tables before leaving, and
 * saving rewrites them inside one transaction.
 */
package orion.soft;

import C.AJHj.CXtnv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import q1.jOQ.PINjOvirBFHIif;

/**
 * Hosts the task editor and acts as its own tab configuration strategy, so each tab's text comes
 * from tabTitles by position.
 */
public class actEditarTarea extends AppCompatActivity implements TabLayoutMediator.TabConfigurationStrategy
{
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Holds one title per page; onConfigureTab indexes it by tab position, so it needs as many
     * entries as setupViewPager adds fragments (six).
     */
    public ArrayList tabTitles;
    public ShapeableImageView previousTabButton, nextTabButton;
    /**
     * Static, so it outlives this instance and is shared with any code reading
     * actEditarTarea.taskState; onCreate replaces it on every creation and finishes the activity
     * if it ends up null.
     */
    public static ShortcutInfo2 taskState;
    /**
     * Restored from the saved bundle on recreation and written back in onSaveInstanceState under
     * "bMultiplesEventos".
     */
    public static boolean multipleEvents;
    public static boolean saveInProgress, dialogShown, navigating, dataLoaded,
			changesPending, reloadNeeded;
	public FileLogger logger;
    /**
     * Static reference to messageHandler, set in onCreate, so that code without a reference to
     * this instance can send it "sAccion" messages.
     */
    public static Handler uiHandler;
    /**
     * Set false at the start of saveTaskToDatabase and true only after the commit; callers read it
     * to decide whether to finish with RESULT_OK.
     */
    private boolean saveSucceeded;
    
    /**
     * Hides the previous button on the first tab and the next button on the last; with six tabs,
     * position 5 hides only the next button.
     */
    private void updateNavButtons(int position) {
        if (position == 0) previousTabButton.setVisibility(View.GONE);
        else previousTabButton.setVisibility(View.VISIBLE);
        if (position == tabLayout.getTabCount() - 1) nextTabButton.setVisibility(View.GONE);
        else nextTabButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Page order here decides what each tab position shows, and it must stay in step with the six
     * titles built in onCreate.
     */
    public void setupViewPager() {
        FragmentListAdapter adapter = new FragmentListAdapter(this);
        ArrayList fragments = new ArrayList();
        fragments.add(new TaskPage1());
        fragments.add(new TaskPage2());
        fragments.add(new TaskPage3());
        fragments.add(new TaskReminderFragment());
        fragments.add(new TaskPage5());
        fragments.add(new TaskPage6());
        adapter.setFragments(fragments);
		viewPager.setAdapter(adapter);
    }
    
    /**
     * The mediator calls this for each position as tabs are created; a position beyond tabTitles
     * would throw.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tabs, int position) {
        tabs.setText((CharSequence) tabTitles.get(position));
    }
    
    /**
     * Back walks one tab to the left, and only on the first tab does it try to leave the editor.
     */
    @Override
    public void onBackPressed() {
        // On the first tab this becomes -1, which is the case where the editor closes or asks to
        // save.
        int position = tabLayout.getSelectedTabPosition() - 1;
        
        if (position < 0) {
            // Leaves with RESULT_CANCELED and the task id when nothing differs from the permanent
            // tables; otherwise the user picks save, discard or cancel.
            if (!isDifferentFromDatabase()) {
                Intent result = new Intent();
                result.putExtra("iTarea", taskState.id);
                setResult(Activity.RESULT_CANCELED, result);
                finish();
            } else showSaveDialog();
        } else tabLayout.getTabAt(position).select();
    }
    
    /**
     * Sets up navigation and tabs first, then obtains taskState: from the temporary tables when
     * restoring, from the permanent tables for an existing id, or as a new task with the next free
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actEditarTarea);
		logger = new FileLogger(this, "actEditarTarea.txt");
        // Publishing the handler here makes later messages reach this instance rather than one
        // that has been destroyed.
        uiHandler = messageHandler;
        previousTabButton = findViewById(R.id.btTareaAnt);
        previousTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundProfileHelper.dimView(previousTabButton);
                    int position = tabLayout.getSelectedTabPosition() - 1;
                    if (position < 0) return;
                    tabLayout.getTabAt(position).select();
					// Keeps a fast double tap from skipping two pages before the tab change
					// settles; the button is re-enabled after 150 ms.
					disableViewTemporarily(previousTabButton, 150);
                }
            });
        nextTabButton = findViewById(R.id.btTareaSig);
        nextTabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundProfileHelper.dimView(nextTabButton);
                    int position = tabLayout.getSelectedTabPosition() + 1;
                    if (position >= tabLayout.getTabCount()) return;
                    tabLayout.getTabAt(position).select();
					disableViewTemporarily(nextTabButton, 150);
                }
            });
        viewPager = findViewById(R.id.tareaViewPager);
        tabLayout = findViewById(R.id.editorTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabTitles = new ArrayList();
        tabTitles.add(getString(R.string.Page) + " 1");
        tabTitles.add(getString(R.string.Page) + " 2");
        tabTitles.add(getString(R.string.Page) + " 3");
        tabTitles.add(getString(R.string.Page) + " 4");
        tabTitles.add(getString(R.string.Page) + " 5");
        tabTitles.add(getString(R.string.Page) + " 6");
        setupViewPager();
        // Attaching builds one tab per adapter page and keeps tab selection and page swipes in
        // sync.
        new TabLayoutMediator(tabLayout, viewPager, this).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}
                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tabLayout.getSelectedTabPosition();
                    updateNavButtons(position);
                }
            });
        // On a fresh start the first tab is selected, so the buttons are set for position 0; on
        // recreation the tab listener sets them when the restored selection fires.
        if (savedInstanceState == null) {
            updateNavButtons(0);
        }
        // The tab strip is hidden, so the previous/next buttons and swipes are the only visible
        // way to change page.
        tabLayout.setVisibility(View.GONE);
        
        if (savedInstanceState != null) {
            // The id comes from onSaveInstanceState; false makes loadTask read the temporary
            // tables that method filled.
            int iTarea = savedInstanceState.getInt("iTarea", -1);
            multipleEvents = savedInstanceState.getBoolean("bMultiplesEventos");
            taskState = loadTask(iTarea, /* permanent = */ false);
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                SoundProfileHelper.showLongToast(actEditarTarea.this, "getIntent() returns null");
                finish();
                return;
            }
            // An id of -1, or a missing extra, means a new task: it starts empty with
            // MAX(iTarea)+1 as its id.
            int iTarea = intent.getIntExtra("iTarea", -1);
            if (iTarea == -1) {
                taskState = new ShortcutInfo2();
                taskState.id = getNextTaskId();
            } else {
                taskState = loadTask(iTarea, /* permanent = */ true);
            }
        }
        // A failed load, for example an id with no rows in tbEstadoTarea, closes the editor right
        // away.
        if (taskState == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, "oTarea == null");
            finish();
        }
    }
    
    /**
     * Returns true as soon as any check fails: the row count in tbEstadoTarea must equal the event
     * count, each event must match exactly one row, and the one extra table tied to actionType
     * must hold exactly one matching row. A failed query also counts as a difference.
     */
    private boolean isDifferentFromDatabase() {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        
        Cursor c = db.query("SELECT COUNT(*) FROM tbEstadoTarea WHERE iTarea=" + taskState.id);
        if (c == null) {
            db.closeDatabase();
            return true;
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return true;
        }
        c.moveToFirst();
        int ret = c.getInt(0);
        c.close();
        // A count of zero always counts as changed, so a task with no events never compares equal,
        // and leaving asks to save.
        if (ret == 0 || ret != taskState.actions.size()) {
            db.closeDatabase();
            return true;
        }
        
        // Each event must match one row on every column, including the task label and actionType;
        // any edited field makes the count differ from 1.
        for (TaskEvent iEvento: (ArrayList<TaskEvent>) taskState.actions) {
            c = db.query("SELECT * FROM tbEstadoTarea WHERE iTarea=" + taskState.id +
					      " AND sDescripcion='" + escapeSql(taskState.label) +
						  "' AND iPerfil=" + taskState.actionType
						  + " AND iEvento="
						  + iEvento.eventId + " AND iEstadoOnOff="
						  + iEvento.state + " AND iAux1="
						  + iEvento.aux1
						  + " AND iAux2=" + iEvento.aux2
						  + " AND sAux1='" + escapeSql(iEvento.text)
						  + "'");
            if (c == null) {
                db.closeDatabase();
                return true;
            }
            if (c.getCount() != 1) {
                c.close();
                db.closeDatabase();
                return true;
            }
            c.close();
        }
        
        // Only one of these three blocks runs, picked by actionType, mirroring the single extra
        // table that saveTaskToDatabase writes for that type.
        if (taskState.actionType == -2147483646) {
            c = db.query(CXtnv.uOsfUFEX + taskState.id
				  + " AND iWifi=" + taskState.iconType
				  + " AND iBluetooth=" + taskState.colorIndex);
            if (c == null) {
                db.closeDatabase();
                return true;
            }
            if (c.getCount() != 1) {
                c.close();
                db.closeDatabase();
                return true;
            }
            c.close();
        }
        
        if (taskState.actionType == -2147483645) {
            c = db.query("SELECT * FROM tbTareaRecordatorios WHERE iTarea=" + taskState.id
				  + " AND sRecordatorio='" + escapeSql(taskState.iconName) + "'");
            if (c == null) {
                db.closeDatabase();
                return true;
            }
            if (c.getCount() != 1) {
                c.close();
                db.closeDatabase();
                return true;
            }
            c.close();
        }
        
        if (taskState.actionType == -2147483644) {
            c = db.query("SELECT * FROM tbTareaEjecutarApps WHERE iTarea=" + taskState.id
				  + " AND sEjecutarApps='" + escapeSql(taskState.iconPath) + "'");
            if (c == null) {
                db.closeDatabase();
                return true;
            }
            if (c.getCount() != 1) {
                c.close();
                db.closeDatabase();
                return true;
            }
            c.close();
        }
        db.closeDatabase();
        return false;
    }
    
    /**
     * Gives MAX(iTarea)+1 from tbEstadoTarea, so a highest id of 7 gives 8. Returns -1 after
     * showing the error when the query fails, and 1 when no row comes back.
     */
    private int getNextTaskId() {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c = db.query("SELECT MAX(iTarea) as MaxId FROM tbEstadoTarea");
        if (c == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return -1;
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return 1;
        }
        c.moveToFirst();
        int ret = c.getInt(0);
        c.close();
        db.closeDatabase();
        return ret + 1;
    }
    
    /**
     * Save finishes with RESULT_OK only if the save succeeded, discard finishes with
     * RESULT_CANCELED, and cancel leaves the user in the editor.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(actEditarTarea.this);
        builder.setMessage(R.string.save_changes);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveTaskToDatabase();
                    // On failure saveTaskToDatabase has already shown the error, so the editor
                    // stays open with the edits intact.
                    if (!saveSucceeded) return;
                    Intent result = new Intent();
                    result.putExtra("iTarea", taskState.id);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            });
        builder.setNegativeButton(getString(R.string.discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoundProfileHelper.showLongToast(actEditarTarea.this, getString(R.string.no_changes));
                    // Unlike the unchanged-exit paths, this result carries no task id.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /* Nothing else to do, the dialog just closes */
                }
            });
        builder.create().show();
    }
    
    /**
     * Replaces the task's rows inside one transaction. It deletes the old tbEstadoTarea rows and
     * inserts one row per event. Then it rewrites only the extra table for the current actionType
     * and marks the perimeters the events use. Any failed step shows the error, ends the
     * transaction without committing and returns with saveSucceeded still false.
     */
    void saveTaskToDatabase() {
        
        String sSQL;
        saveSucceeded = false;
        logger.writeLine("Saving 1");
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        logger.writeLine("Saving 2");
        // Everything up to commitTransaction belongs to this transaction, so each early return
        // calls endTransaction without a commit.
        db.beginTransaction();
        logger.writeLine("Saving 3");
        
        // Deleting first turns the save into a full replace, so events removed in the editor
        // disappear; with no events, no rows are written back.
        boolean ok = db.execSql("DELETE FROM tbEstadoTarea WHERE iTarea=" + taskState.id);
        if (!ok) {
            logger.writeLine("Saving 3b " + db.getErrorMessage());
            SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.getErrorMessage());
            db.endTransaction();
            db.closeDatabase();
            return;
        }
        
        // The label fills both sDescripcion and sTexto; quotes are doubled so a label like it's
        // stays inside the SQL literal.
        String texto = taskState.label.replace("'", "''");
        String perimetros = "";
        for (TaskEvent iEvento: (ArrayList<TaskEvent>) taskState.actions) {
            String espejo = iEvento.text.replace("'", "''");
            sSQL = "INSERT INTO tbEstadoTarea (iTarea, sDescripcion, iEvento, iEstadoOnOff, iPerfil, sTexto, iAux1, iAux2, sAux1) VALUES ("
				+ taskState.id + ", '" + texto
				+ "', " + iEvento.eventId + ", "
                + iEvento.state + ", " + taskState.actionType
				+ ", '" + texto + "', "
					+ iEvento.aux1 + ", " + iEvento.aux2 + ", '" + espejo + "')";
            ok = db.execSql(sSQL);
            if (!ok) {
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.endTransaction();
                db.closeDatabase();
                return;
            }
            // event 5 carries a perimeter id in its text
            if (iEvento.eventId == 5) {
                perimetros = perimetros + espejo + ",";
            }
        }
        
        logger.writeLine("Saving Ajustes Rapidos");
        
        if (taskState.actionType == -2147483646) {
            logger.writeLine("Saving 6a");
            // The delete's result is not checked; only a failed insert aborts the save.
            db.execSql("DELETE FROM tbTareaAjustesRapidos WHERE iTarea=" + taskState.id);
            logger.writeLine("Saving 6b");
            sSQL = "INSERT INTO tbTareaAjustesRapidos (iTarea, iWifi, iBluetooth) VALUES (" + taskState.id + ", "
				+ taskState.iconType  + ", " + taskState.colorIndex + ")";
            ok = db.execSql(sSQL);
            if (!ok) {
                logger.writeLine("Saving 6c " + db.errorMessage);
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.endTransaction();
                db.closeDatabase();
                return;
            }
        }
        
        logger.writeLine("Saving Recordatorios");
        
        if (taskState.actionType == -2147483645) {
            logger.writeLine("Saving 6a");
            db.execSql("DELETE FROM tbTareaRecordatorios WHERE iTarea=" + taskState.id);
            logger.writeLine("Saving 6b");
            String recordatorio = taskState.iconName.replace("'", "''");
            sSQL = PINjOvirBFHIif.xEQiV + taskState.id + ", '" + recordatorio + "')";
            ok = db.execSql(sSQL);
            if (!ok) {
                logger.writeLine("Saving 6c " + db.errorMessage);
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.endTransaction();
                db.closeDatabase();
                return;
            }
        }
        
        logger.writeLine("Saving Ejecutar Apps");
        
        if (taskState.actionType == -2147483644) {
            logger.writeLine("Saving 6a");
            db.execSql("DELETE FROM tbTareaEjecutarApps WHERE iTarea=" + taskState.id);
            logger.writeLine("Saving 6b");
            sSQL = "INSERT INTO tbTareaEjecutarApps (iTarea, sEjecutarApps) VALUES (" + taskState.id + ", '"
				+ escapeSql(taskState.iconPath) + "')";
            ok = db.execSql(sSQL);
            if (!ok) {
                logger.writeLine("Saving 6c " + db.errorMessage);
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.endTransaction();
                db.closeDatabase();
                return;
            }
        }
        
        logger.writeLine("Saving 7");
        // Each event 5 added its text plus a comma, so texts 3 and 9 build "3,9,", and the
        // trailing comma is cut to give IN (3,9). An empty string means no such events and skips
        // the update.
        if (perimetros.length() >= 2) {
            logger.writeLine("Saving 7b");
            sSQL = "UPDATE tbPerimetros SET bEnUsoEnAlgunaTarea=1 WHERE iPerimetro IN ("
				+ perimetros.substring(0, perimetros.length() - 1)
                + ")";
            ok = db.execSql(sSQL);
            // A failure here only shows a message; the transaction still commits and saveSucceeded
            // becomes true.
            if (!ok) {
                logger.writeLine("Saving 7c " + db.errorMessage);
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
            }
        }
        logger.writeLine("Saving 8");
        db.commitTransaction();
        saveSucceeded = true;
        logger.writeLine("Saving 9");
        db.closeDatabase();
    }
    
    /**
     * Works on "sAccion" strings from the message bundle: "Cancelar" behaves like back on the
     * first tab, the other known action saves and finishes, and anything else shows an error
     * dialog.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the activity is closing are dropped, so finish is not called
            // twice and no dialog opens on a finishing activity.
            if (isFinishing()) {
				return;
			}
            String sAccion = msg.getData().getString("sAccion");
            // A message without an "sAccion" string is reported in a toast that includes the
            // message's text.
            if (sAccion == null) {
				SoundProfileHelper.showLongToast(actEditarTarea.this, "sAccion == null\n" + msg.toString());
				return;
			}
            if (sAccion.equalsIgnoreCase("Cancelar")) {
                if (!isDifferentFromDatabase()) {
                    Intent result = new Intent();
                    result.putExtra("iTarea", taskState.id);
                    setResult(Activity.RESULT_CANCELED, result);
                    finish();
                } else showSaveDialog();
            } else if (sAccion.equalsIgnoreCase(yHzLwMhkdFf.RYos)) {
                // Saves without comparing first and returns RESULT_OK with the task id once saved.
                saveTaskToDatabase();
                if (!saveSucceeded) return;
                Intent result = new Intent();
                result.putExtra("iTarea", taskState.id);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else SoundProfileHelper.showMessageDialog(actEditarTarea.this, "Message not known in actEditarTarea:\n" + sAccion);
        }
    };
    
    // The task being edited is kept in the temporary tables so it can be restored with the activity
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // With no task loaded, only the base state is saved, and recreation will then fail to load
        // and finish.
        super.onSaveInstanceState(savedInstanceState);
        logger.writeLine("onSaveInstanceState");
        if (taskState == null) {
            logger.writeLine("oTarea == null");
            return;
        }
        // onCreate reads these two keys back on recreation and uses the id to query the temporary
        // tables.
        savedInstanceState.putInt("iTarea", taskState.id);
        savedInstanceState.putBoolean("bMultiplesEventos", multipleEvents);
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        
        String sSQL;
        logger.writeLine("Eliminando datos anteriores...");
        // The whole temporary event table is cleared, not just this task's rows, so it only ever
        // holds the task being edited.
        if (!db.execSql("DELETE FROM tbEstadoTareaTemporal")) {
            logger.writeLine("Eliminando: " + db.getErrorMessage());
            SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return;
        }
        
        // Mirrors the permanent insert in saveTaskToDatabase but targets the temporary table.
        for (TaskEvent iEvento: (ArrayList<TaskEvent>) taskState.actions) {
            logger.writeLine("Salvando evento " + iEvento.eventId);
            String texto = taskState.label.replace("'", "''");
            sSQL = "INSERT INTO tbEstadoTareaTemporal (iTarea, sDescripcion, iEvento, iEstadoOnOff, iPerfil, sTexto, iAux1, iAux2, sAux1) VALUES ("
			+ taskState.id + ", '" + texto
				+ "', " + iEvento.eventId + ", "
                + iEvento.state + ", "
                + taskState.actionType + ", "
                + "'" + texto + "', "
                + iEvento.aux1 + ", " + iEvento.aux2 + ", '" + escapeSql(iEvento.text) + "')";
            if (!db.execSql(sSQL)) {
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.closeDatabase();
                return;
            }
        }
        // A task with no events still needs a row to carry its label and actionType; iEvento -1
        // marks it as a placeholder that loadTask skips.
        if (taskState.actions.size() == 0) {
            logger.writeLine("No hay eventos");
            String texto = escapeSql(taskState.label);
            sSQL = "INSERT INTO tbEstadoTareaTemporal (iTarea, sDescripcion, iEvento, iEstadoOnOff, iPerfil, sTexto, sAux1, iAux1, iAux2, sAux1) VALUES ("
                + taskState.id + ", '" + texto + "', "
                + "-1, " // iEvento
                + "0, " // iEstadoOnOff
                + taskState.actionType + ", " // iPerfil
                + "'" + texto + "', " // sTexto
                + "'', "
                + "0, 0, '')";
			if (!db.execSql(sSQL)) {
                SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
                db.closeDatabase();
                return;
            }
        }
        
        logger.writeLine("Salvando ajustes r\u00e1pidos");
        // Unlike saveTaskToDatabase, all three extra tables are written whatever actionType is, so
        // values typed on pages for other types survive recreation.
        db.execSql("DELETE FROM tbTareaAjustesRapidosTemporal WHERE iTarea=" + taskState.id);
        sSQL = "INSERT INTO tbTareaAjustesRapidosTemporal (iTarea, iWifi, iBluetooth) VALUES ("
			+ taskState.id + ", "
                + taskState.iconType + ", "
                + taskState.colorIndex + ")";
        if (!db.execSql(sSQL)) {
            logger.writeLine("Error: " + db.errorMessage);
            SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
            db.closeDatabase();
            return;
        }
        
        logger.writeLine("Salvando recordatorio");
        db.execSql("DELETE FROM tbTareaRecordatoriosTemporal WHERE iTarea=" + taskState.id);
        String recordatorio = taskState.iconName.replace("'", "''");
        sSQL = "INSERT INTO tbTareaRecordatoriosTemporal (iTarea, sRecordatorio) VALUES ("
			+ taskState.id + ", '" + recordatorio + "')";
        if (!db.execSql(sSQL)) {
            logger.writeLine("Error: " + db.errorMessage);
            SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
            db.closeDatabase();
            return;
        }
        
        logger.writeLine(PINjOvirBFHIif.wkYYPgfWgRnPXN);
        db.execSql("DELETE FROM tbTareaEjecutarAppsTemporal WHERE iTarea=" + taskState.id);
        sSQL = "INSERT INTO tbTareaEjecutarAppsTemporal (iTarea, sEjecutarApps) VALUES (" + taskState.id + ", '"
			+ escapeSql(taskState.iconPath) + "')";
        if (!db.execSql(sSQL)) {
            logger.writeLine("Error: " + db.errorMessage);
            SoundProfileHelper.showMessageDialog(actEditarTarea.this, db.errorMessage);
            db.closeDatabase();
            return;
        }
        
        db.closeDatabase();
    }
    
    // permanent reads the saved tables, otherwise the temporary ones
    ShortcutInfo2 loadTask(int iTarea, boolean permanent) {
        // Returns null when the event table has no rows for the id. Otherwise label and actionType
        // come from the first row, and each row with an event id other than -1 becomes one
        // TaskEvent.
        ShortcutInfo2 oTarea = new ShortcutInfo2();
        oTarea.id = iTarea;
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c;
        if (permanent) c = db.query("SELECT * FROM tbEstadoTarea WHERE iTarea=" + iTarea);
        else c = db.query(wzmUz.boQnMRQr + iTarea);
        
        // A failed query and an id with no rows give the same null, and onCreate then finishes the
        // activity.
        if ((c == null) || (c.getCount() == 0)) {
            if (c != null) c.close();
            db.closeDatabase();
            return null;
        }
        c.moveToFirst();
        oTarea.label = c.getString(c.getColumnIndexOrThrow("sDescripcion"));
        oTarea.actionType = c.getInt(c.getColumnIndexOrThrow("iPerfil"));
        
        // Each of these helpers opens its own database connection and falls back to -1 or "" when
        // no row exists, so a missing extra-table row is not an error.
        oTarea.iconType = loadWifiSetting(iTarea, permanent);
        oTarea.colorIndex = loadBluetoothSetting(iTarea, permanent);
        oTarea.iconName = loadReminder(iTarea, permanent);
        oTarea.iconPath = loadRunningApps(iTarea, permanent);
        
        do {
            TaskEvent iEvento = new TaskEvent();
            iEvento.eventId = c.getInt(c.getColumnIndexOrThrow("iEvento"));
            // Inside do-while, continue jumps to moveToNext, so the placeholder row written for an
            // event-less task adds nothing to actions.
            if (iEvento.eventId == -1) continue;
            iEvento.state = c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"));
            iEvento.aux1 = c.getInt(c.getColumnIndexOrThrow("iAux1"));
            iEvento.aux2 = c.getInt(c.getColumnIndexOrThrow("iAux2"));
            iEvento.text = c.getString(c.getColumnIndexOrThrow("sAux1"));
            oTarea.actions.add(iEvento);
        } while (c.moveToNext());
        c.close();
        db.closeDatabase();
        return oTarea;
    }
    
    /**
     * Reads iBluetooth, which loadTask stores in colorIndex. It returns -1 both when the query
     * fails (after a toast with the database error) and when the task has no row.
     */
    int loadBluetoothSetting(int iTarea, boolean permanent) {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c = null;
        if (permanent) c = db.query("SELECT iBluetooth FROM tbTareaAjustesRapidos WHERE iTarea=" + iTarea);
        else c = db.query("SELECT iBluetooth FROM tbTareaAjustesRapidosTemporal WHERE iTarea=" + iTarea);
        
        if (c == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return -1;
        }
        // An empty result is normal, for example a task whose actionType never wrote this table,
        // so no message is shown.
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return -1;
        }
        c.moveToFirst();
        int ret = c.getInt(0);
        c.close();
        db.closeDatabase();
        return ret;
    }
    
    /**
     * Reads iWifi into what loadTask stores as iconType, with the same -1 fallbacks as
     * loadBluetoothSetting.
     */
    int loadWifiSetting(int iTarea, boolean permanent) {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c = null;
        if (permanent) c = db.query("SELECT iWifi FROM tbTareaAjustesRapidos WHERE iTarea=" + iTarea);
        else c = db.query(MHvSpWITBlRC.kiOPkuTgDO + iTarea);
        
        if (c == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return -1;
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return -1;
        }
        c.moveToFirst();
        int ret = c.getInt(0);
        c.close();
        db.closeDatabase();
        return ret;
    }
    
    /**
     * Reads the stored sEjecutarApps string, which becomes iconPath. It returns "" when the query
     * fails (after a toast) or no row exists, so callers never get null from those paths.
     */
    String loadRunningApps(int iTarea, boolean permanent) {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c = null;
        if (permanent) c = db.query("SELECT sEjecutarApps FROM tbTareaEjecutarApps WHERE iTarea=" + iTarea);
        else c = db.query("SELECT sEjecutarApps FROM tbTareaEjecutarAppsTemporal WHERE iTarea=" + iTarea);
        
        if (c == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return "";
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return "";
        }
        c.moveToFirst();
        String ret = c.getString(0);
        c.close();
        db.closeDatabase();
        return ret;
    }
    
    /**
     * Reads sRecordatorio, which becomes iconName, with the same "" fallbacks as loadRunningApps.
     */
    String loadReminder(int iTarea, boolean permanent) {
        WidgetDatabase db = new WidgetDatabase(actEditarTarea.this);
        Cursor c = null;
        if (permanent) c = db.query("SELECT sRecordatorio FROM tbTareaRecordatorios WHERE iTarea=" + iTarea);
        else c = db.query("SELECT sRecordatorio FROM tbTareaRecordatoriosTemporal WHERE iTarea=" + iTarea);
        
        if (c == null) {
            SoundProfileHelper.showLongToast(actEditarTarea.this, db.getErrorMessage());
            db.closeDatabase();
            return "";
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return "";
        }
        c.moveToFirst();
        String ret = c.getString(0);
        c.close();
        db.closeDatabase();
        return ret;
    }
	
	/**
	 * Sleeps on a background thread so the UI thread is never blocked; the view can only be
	 * re-enabled on the UI thread, hence runOnUiThread.
	 */
	private void disableViewTemporarily(final View view, final long millis) {
		view.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				SoundProfileHelper.sleep(millis);
				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setEnabled(true);
						}
					});
			}
		}.start();
	}
	
	// Doubles single quotes for use inside an SQL string literal
	private static String escapeSql(String value) {
		// For example it's becomes it''s. A null value stays null, so concatenating the result
		// into SQL puts the text null in the statement.
		return value == null ? null : value.replace("'", "''");
	}
}
