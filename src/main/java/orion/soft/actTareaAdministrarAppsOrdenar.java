/*
 * Shows the apps of a selection string in a list that can be reordered by dragging, and returns
 * them in the new order. onCreate reads the "sApps" extra, turns each numbered sPaqueteN/sNombreN
 * pair into a ListItem with its icon, and hands the list to CardAdapter on a RecyclerView.
 * Dragging a row swaps the matching entries of items and notifies the adapter, so saveListener
 * reads the dragged order. Saving writes items back as a selection string under "sApps" with
 * RESULT_OK; actTareaAdministrarApps reads it after starting this screen with request code 100.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.io.DA.yHzLwMhkdFf;

public class actTareaAdministrarAppsOrdenar extends Activity implements listeners.ItemListener {
    /**
     * Static; while it is false, onCreate locks the orientation.
     */
    public static boolean infoShown;
    public CardAdapter adapter;
    /**
     * Raw list of ListItem; saveListener casts each entry back.
     */
    public List items;
    public RecyclerView appList;
    public Button saveButton;
    @Override
    public void onItemClick(int pos) {
    }
    @Override
    public void onItemLongClick(int i) {
    }



    public View.OnClickListener saveListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same layout as buildSelection in actTareaAdministrarApps: a version header, one
            // numbered pair per item, then iTotal.
            String sApps= "#iVersion=001#";

            for (int i=0;i<items.size();i++) {
                ListItem item=(ListItem) items.get(i);
                // Positions are numbered from 1, so the first row becomes pair 1, matching the
                // 1..iTotal loop in onCreate.
                String sApp = "#sPaquete" + (i+1) + "=" + item.packageName + yHzLwMhkdFf.IrsZkPrGWhRPbl + (i+1) + "=" + item.name;
                sApps=sApps+'#'+sApp;
            }
            // iTotal equals the item count, which stays the count read in onCreate because rows
            // are only moved, never added or removed.
            sApps=sApps+"#iTotal=" + items.size();



            Intent returnIntent = new Intent();
            returnIntent.putExtra("sApps", sApps);
            setResult(Activity.RESULT_OK, returnIntent);

            finish();


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.act_tarea_administrar_apps_ordenar);

        // Back returns RESULT_CANCELED, so the caller keeps its current selection.
        setResult(Activity.RESULT_CANCELED);


        items = new ArrayList();

        appList = (RecyclerView) findViewById(R.id.rvApps);
        adapter = new CardAdapter(items,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(adapter);
        saveButton=(Button) findViewById(R.id.btnAceptar);
        saveButton.setOnClickListener(saveListener);
        if (!infoShown) SoundProfileHelper.lockOrientation(this);


        Intent intent=getIntent();

        if (intent == null) {
            finish();
        }
        String sApps=intent.getStringExtra("sApps");
        // An empty or missing selection closes the screen at once.
        if (sApps == null ||  sApps.isEmpty()) {finish(); return;}

        int iTotal = clsAjustesParser.getInt(sApps,"iTotal", -1);

        // With fewer than two apps, or no iTotal (-1), there is nothing to order and the screen
        // closes.
        if (iTotal <= 1) {finish();}
        else {

            for (int i=1;i<=iTotal;i++) {
                ListItem item=new ListItem();
                // Missing entries default to empty strings.
                item.name = clsAjustesParser.getString(sApps, "sNombre" + i, "") ;
                item.packageName = clsAjustesParser.getString(sApps, "sPaquete" + i, "");
                item.icon = SoundProfileHelper.getAppIcon(this,item.packageName);
                items.add(item);
            }


            // Items can be dragged in any direction; swiping is disabled
            androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                    new androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(androidx.recyclerview.widget.ItemTouchHelper.UP | androidx.recyclerview.widget.ItemTouchHelper.DOWN
                            | androidx.recyclerview.widget.ItemTouchHelper.START | androidx.recyclerview.widget.ItemTouchHelper.END, 0) {

                        @Override
                        public boolean onMove(androidx.recyclerview.widget.RecyclerView recyclerView,
                                              androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder,
                                              androidx.recyclerview.widget.RecyclerView.ViewHolder target) {
                            int from = viewHolder.getAdapterPosition();
                            int to = target.getAdapterPosition();
                            // from and to are the adapter positions of the dragged row and the row
                            // it passes. Swapping the list and calling notifyItemMoved keep the
                            // data and the screen in step.
                            Collections.swap(items, from, to);
                            recyclerView.getAdapter().notifyItemMoved(from, to);
                            return false;
                        }

                        @Override
                        public void onSwiped(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int direction) {
                        }
                    };

            androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(appList);

        }

    }


}
