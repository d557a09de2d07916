/*
 * Feeds a ViewPager2 with fragments taken straight from a list supplied through setFragments,
 * which must be called before the pager asks for a count or a page.
 */
package orion.soft;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentStateAdapter
{
	public ArrayList fragmentList;
	
	public FragmentListAdapter(FragmentActivity fragmentActivity)
	{
		super(fragmentActivity);
	}
	
	@Override
	public Fragment createFragment(int position)
	{
		// The position indexes the stored list directly, and the raw ArrayList entry is cast, so
		// each entry must be a Fragment.
		return (Fragment)fragmentList.get(position);
	}
	
	public void setFragments(ArrayList fragmentList)
	{
		this.fragmentList = fragmentList;
	}
	
	@Override
	public int getItemCount()
	{
		// With no list set yet, fragmentList is null and this call throws.
		return fragmentList.size();
	}
}
