/*
 * Inflates header_tell into this layout as a two-tab header: tapping tv_index_0 or tv_index_1
 * forwards 0 or 1 to an OnChooseListener, and a PagerBar set to two pages is exposed through
 * getPagerBar. The bar is found and sized in the constructor, so it is ready before any caller
 * gets it.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class Header_tell extends LinearLayout {
	private OnChooseListener cListener;
	private PagerBar bar;
	public PagerBar getPagerBar(){
		return bar;
	}
	public Header_tell(Context context){
		this(context,null);
	}
	public Header_tell(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.header_tell, this,true);
		init();
	}
	private void init(){
		bar = (PagerBar) findViewById(R.id.pb_indicator);
		bar.setNumPages(2);
		findViewById(R.id.tv_index_0).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set are dropped.
				if (cListener != null){
					cListener.onChoose(0);
				}
			}
			
		});
		findViewById(R.id.tv_index_1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (cListener != null){
					cListener.onChoose(1);
				}
			}
			
		});
	}
	public static interface OnChooseListener{
		public void onChoose(int index);
	}
	public OnChooseListener getOnChooseListener() {
		return cListener;
	}
	public void setOnChooseListener(OnChooseListener cListener) {
		this.cListener = cListener;
	}
	
}
