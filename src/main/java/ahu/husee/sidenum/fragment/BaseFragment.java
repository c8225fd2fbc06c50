/*
 * A base fragment that tracks through isDestory whether its view exists. Its toast helpers show
 * nothing once the view is destroyed or the fragment is detached. Tab selection is a no-op hook
 * for subclasses.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.activity.BaseSLFragmentActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * 主界面等各页面Fragment的基类：切换标签回调、销毁标记和Toast。
 */
public class BaseFragment extends Fragment implements
		BaseSLFragmentActivity.OnTabChangedListener {
	/** True once the view is gone; async callbacks check it before touching views. */
	protected boolean isDestory = false;

	/** 切换到本标签时调用，默认不做任何事（可能在attach之前调用） */
	@Override
	public void OnSelected() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is reset whenever a view is created again, for example after returning from the
		// back stack, so toasts work once more.
		isDestory = false;
	}

	@Override
	public void onDestroyView() {
		isDestory = true;
		super.onDestroyView();
	}

	protected void Toast(String toast) {
		if (!isDestory && getActivity() != null)
			Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
	}

	protected void Toast(int resId) {
		if (!isDestory && getActivity() != null)
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
}
