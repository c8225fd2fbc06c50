/*
 * Wraps a location-picking PopupWindow that the constructor builds once. showAsDropDown works as a
 * toggle: it shows the popup under the anchor view when hidden, and dismisses it when showing. A
 * background plus the outside-touchable and focusable settings let a tap outside dismiss it. After
 * showing, onShow reads the stored user id from SharedStore.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.store.SharedStore;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 选择地点弹出框
 * @ClassName PopSelectLocation
 */
public class PopSelectLocation {
	private Activity activity;
	private PopupWindow mWindow;
	private SharedStore mStore;
	
	public PopSelectLocation(Context context){
		// The context has to be an Activity, because this cast throws ClassCastException
		// otherwise.
		activity = (Activity)context;
		mStore = new SharedStore(context);
		init();
	}
	
	public void showAsDropDown(View v){
		if(mWindow != null){
			if(!mWindow.isShowing()){
				mWindow.showAsDropDown(v);
				onShow();
			}else{
				mWindow.dismiss();
			}
		}
	}
	
	private void onShow(){
		// The "" default is returned when no user id has been saved.
		String useridString = mStore.getString("sysdatauserid", "");
		if(useridString.equals("")){
			
		}
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        View view = inflater.inflate(R.layout.pop_search_contact, null);
        
        mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The background is needed for the outside-touch dismissal set next to have an effect.
        mWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		mWindow.setAnimationStyle(R.style.PopupAnimation);  //设置弹出动画
	}

}
