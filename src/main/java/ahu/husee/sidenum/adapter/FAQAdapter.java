/*
 * Shows numbered questions whose answers expand one at a time. cur holds the expanded position.
 * Tapping a question sets or clears cur, and notifyDataSetChanged rebinds every row, so the
 * previously expanded answer collapses.
 */
package ahu.husee.sidenum.adapter;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.FAQ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FAQAdapter extends ArrayAdapter<FAQ> {

	private LayoutInflater mInflater;
	/**
	 * -1 means no answer is expanded.
	 */
	private int cur = -1;

	public FAQAdapter(Context mContext) {
		super(mContext, -1);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_faq, null);
			holder.question = ((TextView) convertView.findViewById(R.id.tv_question));
			holder.answer = ((TextView) convertView.findViewById(R.id.tv_answer));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FAQ faq = getItem(position);

		// Numbering is 1-based: position 0 shows "1、".
		holder.question.setText((position + 1) + "、" + faq.ques);
		holder.answer.setText(faq.ans);
		if (cur == position) {
			holder.answer.setVisibility(View.VISIBLE);
		} else {
			holder.answer.setVisibility(View.GONE);
		}
		holder.question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: cur is 2. Tapping row 2 collapses it (cur becomes -1); tapping row 4
				// sets cur to 4.
				if (cur == position) {
					cur = -1;
				} else {
					cur = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView question;
		public TextView answer;
	}
}
