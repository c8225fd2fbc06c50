/*
 * Base list adapter over models that expose an index string, mapping list positions to alphabet
 * sections for a fast-scroll index. The constructor collects each distinct index string into
 * indexer, in the order first seen. A section number is a position in the fixed item table: '!'
 * first, then A to Z, then '#'. getView and getSections both return null in this class.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.model.SectionIndexerModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 带索引的适配器
 * 
 */
@SuppressLint("DefaultLocale")
public class SectionIndexerAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Section table in which a character's position is its section number, so 'A' is 1 and '#' is
	 * 27.
	 */
	public static char[] item = { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z', '#' };

	protected List<? extends SectionIndexerModel> list = null;
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	/**
	 * Distinct index strings in the order first seen. The list is built once in the constructor,
	 * and setList does not rebuild it.
	 */
	protected List<String> indexer;

	public SectionIndexerAdapter(Context mContext,
			List<? extends SectionIndexerModel> list) {
		this.mContext = mContext;
		this.list = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		indexer = new ArrayList<String>();
		for (SectionIndexerModel model : list) {
			if (!indexer.contains(model.getIndexer())) {
				indexer.add(model.getIndexer());
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		return null;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale") 
	@Override
	public int getSectionForPosition(int position) {
		// Uppercases the first index character before the lookup, so an index of "b" maps to
		// section 2. A character outside the table gives -1.
		if (position >= 0 && position < list.size() && list != null) {
			SectionIndexerModel mContent = list.get(position);
			return getCharPosition(mContent.getIndexer().toUpperCase().charAt(0));
		}
		return -1;
	}

	/**
	 * Linear scan of item that returns -1 for any character not found.
	 */
	public int getCharPosition(char c) {
		if (item != null) {
			for (int i = 0; i < item.length; i++) {
				if (c == item[i]) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Returns the raw first character without uppercasing, or 0 when the position is out of range.
	 */
	public char getIndexer(int position) {
		if (list != null && position >= 0 && position < list.size()) {
			SectionIndexerModel mContent = list.get(position);
			return mContent.getIndexer().charAt(0);
		}
		return 0;
	}

	@SuppressLint("DefaultLocale") 
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			SectionIndexerModel model = list.get(i);
			String sortStr = model.getIndexer();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public List<? extends SectionIndexerModel> getList() {
		return list;
	}

	/**
	 * Replaces the list and refreshes the view. indexer keeps the values built from the
	 * constructor's list.
	 */
	public void setList(List<? extends SectionIndexerModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
