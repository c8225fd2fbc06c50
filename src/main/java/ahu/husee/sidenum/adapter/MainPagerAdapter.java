/*
 * Keeps fragments in an internal list: position n returns the n-th fragment added. The page count
 * is read from the list size on each call, and asking for a position past the last added fragment
 * throws.
 */
package ahu.husee.sidenum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按添加顺序提供页面的Fragment适配器。
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void add(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
