/*
 * Reorder screen for a plain selection format in which "sApps" is just package names joined by
 * '#', such as "com.a#com.b". onCreate splits the string, looks up each package's label and icon,
 * and shows the items in a RecyclerView through CardAdapter. Dragging swaps entries of items.
 * Saving joins the packages back together in the current order and returns them under "sApps" with
 * RESULT_OK.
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

public class actTareaAdministrarAppsOrdenar__ModoAntiguo extends Activity implements listeners.ItemListener {
    public static boolean infoShown;
    public CardAdapter adapter;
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
            // Joined without a leading '#': items com.a and com.b give "com.a#com.b", and an empty
            // list gives "". Only packages are saved, since names are looked up again on load.
            String sApps= "";

            for (int i=0;i<items.size();i++) {
                ListItem item=(ListItem) items.get(i);
                String sApp = item.packageName;
                if (sApps.isEmpty()) sApps=sApp;
                else sApps = sApps + '#' + sApp;
            }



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

        // Stays RESULT_CANCELED unless the save button is pressed.
        setResult(Activity.RESULT_CANCELED);


        items = new ArrayList();

        appList = (RecyclerView) findViewById(R.id.rvApps);
        adapter = new CardAdapter(items,this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(adapter);
        saveButton=(Button) findViewById(R.id.btnAceptar);
        saveButton.setOnClickListener(saveListener);
        // The orientation is locked while the static infoShown is false.
        if (!infoShown) SoundProfileHelper.lockOrientation(this);


        Intent intent=getIntent();

        if (intent == null) {
            finish();
        }
        String sApps=intent.getStringExtra("sApps");
        if (sApps == null ||  sApps.isEmpty()) {finish(); return;}
        // Empty pieces from a leading or doubled '#' are skipped below, so "#com.a##com.b" still
        // gives two items.
        String[] aPaquetes=sApps.split("#");
        for (String sPaquete : aPaquetes) {
            if (!(sPaquete == null || sPaquete.length() == 0)) {
                ListItem item=new ListItem();
                // The label comes from the installed app, not from the string.
                item.name = SoundProfileHelper.getApplicationLabel(this,sPaquete);
                item.packageName = sPaquete;
                item.icon = SoundProfileHelper.getAppIcon(this,sPaquete);
                items.add(item);
            }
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
                        // Same swap as in the other reorder screen: the list follows each drag
                        // step, so saveListener writes the on-screen order.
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
