/*
 * Shows the icon resources from SoundProfileHelper in a grid and scrolls the grid to the icon
 * passed in. A tap saves the tapped resource id under the "iIcono" key of the default shared
 * preferences, then pops the nav host's child back stack. Each constructor registers the new
 * instance as actMenuInicio.currentFragment. The inner adapter builds one image cell per resource
 * and tints the cells the helper reports as missing.
 */
package orion.soft;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

public class IconPickerFragment extends Fragment
{
	public int iIcono;
	public GridView gridView;
	public int[] aIconos;
	
	public IconPickerFragment()
	{
		aIconos=SoundProfileHelper.getIconResources();
		actMenuInicio.currentFragment=this;
	}
	
	public IconPickerFragment(int iIcono)
	{
		aIconos=SoundProfileHelper.getIconResources();
		actMenuInicio.currentFragment=this;
		this.iIcono=iIcono;
	}
	
	/**
	 * Pops only when the child stack holds more than one entry, so the bottom screen of the nav
	 * host is never removed.
	 */
	private void popBackStack()
	{	
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById
			(R.id.nav_host_fragment).getChildFragmentManager();
		
		if(fragmentManager.getBackStackEntryCount()>1)
			fragmentManager.popBackStack();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view=inflater.inflate
			(R.layout.fragment_iconpicker,container,false);
		
		gridView=(GridView)view.findViewById(R.id.grdIconos);
		setupGrid();
		
		return view;		
	}
	
	/**
	 * Linear search over the resource ids that returns the first matching index, or -1 when the id
	 * is absent, in which case setupGrid leaves the selection alone.
	 */
	int indexOfIcon(int iIcono)
	{
		for(int i=0;i<aIconos.length;i++)
			if(aIconos[i]==iIcono) return i;
		
		return -1;
	}
	
	void setupGrid()
	{
		IconAdapter ia=new IconAdapter
			(getContext().getApplicationContext(),aIconos);
		gridView.setAdapter(ia);
		
		int iSelectedIndex=indexOfIcon(iIcono);
		if(iSelectedIndex!=-1) gridView.setSelection(iSelectedIndex);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int iIndex,
									long arg3)
			{
				SoundProfileHelper.setSelectableBackground(getContext(),view);
				
				int iIcono=aIconos[iIndex];
				
				// commit writes synchronously, so the new icon is stored before popBackStack
				// returns to the previous screen.
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("iIcono",iIcono).
					commit();
				
				popBackStack();
			}
		});
	}
	
	public class IconAdapter extends BaseAdapter
	{
		public Context context;
		public int[] icons;
		public LayoutInflater inflater;
		
		public IconAdapter(Context context,int[] icons)
		{
			this.context=context;
			this.icons=icons;
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return icons.length;
		}
		
		/**
		 * getItem and getItemId return placeholders; the click listener uses the position to index
		 * aIconos instead.
		 */
		@Override
		public Object getItem(int i)
		{
			return null;
		}
		
		@Override
		public long getItemId(int i)
		{
			return 0;
		}
		
		@Override
		public View getView(int i,View view,ViewGroup viewgroup)
		{
			int iIcono=icons[i];
			
			// A new cell is inflated on every call, and the recycled view passed in is ignored.
			View vistaIcono=inflater.inflate
				(R.layout.custom_griditem_imageview,null);
			ImageView icon = 
				(ImageView)vistaIcono.findViewById(R.id.imageView1);
			icon.setImageResource(iIcono);
			
			// Uses the outer fragment's getContext rather than the adapter's stored application
			// context; a resource the helper flags as missing is tinted with color3.
			if(SoundProfileHelper.isBitmapResourceMissing(getContext(),iIcono))
				icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color3));
			
			return vistaIcono;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Lets this fragment take part in the host activity's options menu.
		setHasOptionsMenu(true);
	}
}
