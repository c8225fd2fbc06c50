/*
 * A copy/paste popup menu: the constructor inflates pop_callmenu into a focusable, wrap-content
 * PopupWindow and wires its two buttons. Each tap reports an index to the listener given through
 * setOnClickButtonListener and then closes the popup. The click handlers call that listener
 * directly, so it has to be set before the menu is shown.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.other.Interface;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 复制、粘贴弹出菜单
 * @ClassName PopCallMenu
 */
public class PopCallMenu extends PopupWindow {
	/**
	 * Indices passed to onClickIndex: 1 for the copy button and 2 for the paste button.
	 */
	private int COPY = 1,PASTE = 2;
	private Activity activity;
	private View window;
	private Interface.OnClickButtonListener listener;
	
	public PopCallMenu(Context context) {
		super(context);
		// The context has to be an Activity, because this cast throws ClassCastException
		// otherwise.
		this.activity = (Activity) context;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        window = inflater.inflate(R.layout.pop_callmenu, null);
        setContentView(window);
		setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        
        init();
	}
	
	public void setOnClickButtonListener(Interface.OnClickButtonListener listener){
		this.listener = listener;
	}
	
	private void init(){
		window.findViewById(R.id.btn_call_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickIndex(COPY);
				dismiss();
			}
		});
		window.findViewById(R.id.btn_call_paste).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickIndex(PASTE);
				dismiss();
			}
		});
	}
}
