/*
 * Lets the user reorder sound profiles by dragging cards, and writes the new order to tbPerfiles
 * when the screen pauses. onCreate copies the profiles from actMenuInicio.profiles that are not
 * overLimit into a local list, which backs the ProfileCardAdapter. Each drag step swaps entries in
 * that list, and saveProfileOrder stores each entry's list index as its iOrden. The result is
 * RESULT_OK from the start, so the caller gets it however the screen closes.
 */
package orion.soft;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ItemListener;

public class actOrdenarPerfiles extends Activity
		implements ItemListener
{
	public RecyclerView recyclerView;
	public ProfileCardAdapter adapter;
	/**
	 * The adapter's backing list. Drag moves reorder it in place, and its order is what gets
	 * saved.
	 */
	public List<SoundProfile> profiles;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ordenar_perfiles);
		setResult(Activity.RESULT_OK);
		profiles = new ArrayList<SoundProfile>();
		recyclerView = findViewById(R.id.list);
		adapter = new ProfileCardAdapter(profiles, this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		for (SoundProfile profile : actMenuInicio.profiles)
		{
			// Profiles flagged overLimit are left out of the list, so they never receive a new
			// iOrden.
			if (!profile.overLimit)
				profiles.add(profile);
		}

		// Arrastre en las cuatro direcciones, sin deslizar para borrar
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
				new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0)
				{
					@Override
					public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
					{
						int from = viewHolder.getAdapterPosition();
						int to = target.getAdapterPosition();
						// Each call swaps the two positions in the backing list, then
						// notifyItemMoved animates the change without rebinding the cards.
						Collections.swap(profiles, from, to);
						recyclerView.getAdapter().notifyItemMoved(from, to);
						return true;
					}


					@Override
					public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
				});

		itemTouchHelper.attachToRecyclerView(recyclerView);
	}


	@Override
	public void onItemClick(int position)
	{
	}


	@Override
	public void onItemLongClick(int position)
	{
	}


	@Override
	public void onPause()
	{
		super.onPause();
		// Saving on pause writes the order whenever the user leaves the screen, including when it
		// finishes.
		saveProfileOrder();
	}


	void saveProfileOrder()
	{
		WidgetDatabase dbHelper;
		String profileName;
		String sql;

		dbHelper = new WidgetDatabase(this);
		for (int n=0; n<profiles.size(); n++)
		{
			SoundProfile profile = profiles.get(n);
			profileName = profile.profileName;
			// iOrden values are 0-based list positions, e.g. the third card gets iOrden = 2.
			sql = "UPDATE tbPerfiles SET iOrden=" + n +
					" WHERE iPerfil=" + profile.profileId;
			// A failed update shows a dialog, but the loop goes on to the remaining profiles.
			if (!dbHelper.execSql(sql))
			{
				SoundProfileHelper.showMessageDialog(this, dbHelper.errorMessage);
			}
		}
	}

}
