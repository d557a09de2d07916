/*
 * Shows every icon resource from SoundProfileHelper.getIconResources in a grid and scrolls to the
 * one passed as "iIconoSeleccionado". A tap stores the chosen resource id under "iIcono" in the
 * default shared preferences. It also returns the id as "iResourceId" with RESULT_OK. IconAdapter
 * builds each cell, and the click handler maps the tapped position back into the same iconResIds
 * array.
 */
package orion.soft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

public class actSeleccionarIcono extends AppCompatActivity {

    public FileLogger logger;

    public GridView iconGrid;
    public String placeholder = "Dummy";
    public int[] iconResIds = SoundProfileHelper.getIconResources();
    /**
     * Stays 0 when there is no intent and becomes -1 when the extra is missing. Either value is
     * looked up, and no match leaves the grid at the top.
     */
    public int selectedIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_icon);

        this.setResult(RESULT_CANCELED);

        this.logger = new FileLogger(this, "actSeleccionarIcono.txt");

        this.iconGrid = findViewById(R.id.item_grid);

        Intent intent = getIntent();
        if (intent != null)
            this.selectedIcon = intent.getIntExtra("iIconoSeleccionado", -1);
        setupGrid();
    }

    /**
     * A linear scan that returns the first matching position, or -1 when the id is not among the
     * icons.
     */
    int indexOfIcon(int icon) {
        for (int i = 0; i < this.iconResIds.length; i++) {
            if (this.iconResIds[i] == icon)
                return i;
        }
        return -1;
    }

    void setupGrid() {
        this.iconGrid.setAdapter(new IconAdapter(getApplicationContext(), iconResIds));

        int index = indexOfIcon(this.selectedIcon);
        // setSelection only scrolls to the cell; the tap handler does not read it.
        if (index != -1)
            this.iconGrid.setSelection(index);

        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundProfileHelper.setSelectableBackground(actSeleccionarIcono.this, view);

                // The adapter's getItem and getItemId carry no data, so the id is taken from
                // iconResIds by position.
                int resId = iconResIds[position];

                // commit() writes synchronously, so the value is stored before finish hands the
                // result back.
                PreferenceManager.getDefaultSharedPreferences(actSeleccionarIcono.this).edit().putInt("iIcono", resId).commit();

                // Set result and finish this Activity
                Intent intent = new Intent();
                intent.putExtra("iResourceId", resId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Holds the array it is given, so its positions match iconResIds one for one.
     */
    public class IconAdapter extends BaseAdapter {
        public Context context;
        public int[] icons;
        public LayoutInflater inflater;

        public IconAdapter(Context context, int[] icons) {
            this.context = context;
            this.icons = icons;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position.
            View v = inflater.inflate(R.layout.grid_item, null);

            ImageView image = v.findViewById(R.id.image_view);
            image.setImageResource(icons[position]);
            // Icons that isBitmapResourceMissing reports are still set, but tinted with
            // R.color.stamp.
            if (SoundProfileHelper.isBitmapResourceMissing(actSeleccionarIcono.this, icons[position]))
                image.setColorFilter(ContextCompat.getColor(actSeleccionarIcono.this, R.color.stamp));

            return v;
        }
    }
}
