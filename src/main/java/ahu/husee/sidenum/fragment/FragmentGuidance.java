/*
 * Builds one page of the guide, chosen by the index given to the constructor. Indexes 0 to 2 set
 * only a background; index 3 sets the last background, shows the center area and wires its button.
 * On that last page the button depends on the stored sysdatatoken: when it is empty the button
 * opens LoginAndRegistActivity with extralogin 1, and otherwise it just closes the host activity.
 * mstore is created in onAttach, before initLayout reads it.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.store.SharedStore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

@SuppressLint("ValidFragment")
public class FragmentGuidance extends Fragment {
	/**
	 * Values outside 0 to 3 leave the default background and keep the center area hidden.
	 */
	private int index = 0;
	private SharedStore mstore;

	public FragmentGuidance(int index) {
		this.index = index;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mstore = new SharedStore(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_guidance, null);
		initLayout(layout);
		return layout;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initLayout(View layout) {
		Button btn_login = (Button) layout.findViewById(R.id.btn_login);
		View bg_guidance = layout.findViewById(R.id.bg_guidance);
		View center= layout.findViewById(R.id.center);
		// Hidden by default; only the last page makes it visible.
		center.setVisibility(View.GONE);
		if (index == 0) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page1);
		} else if (index == 1) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page2);
		} else if (index == 2) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page3);
		} else if (index == 3) {
			bg_guidance.setBackgroundResource(R.drawable.guidance_page6);
			center.setVisibility(View.VISIBLE);
			String token=mstore.getString("sysdatatoken", "");
			// An empty or missing token counts as not logged in.
			if("".equals(token)){
				btn_login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LoginAndRegistActivity.class);
						intent.putExtra("extralogin", 1);
						getActivity().startActivity(intent);
						// Finishing the guide activity means Back from the login screen does not
						// return to it.
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
				
			}else{
				btn_login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
			}
		}
	}

}
