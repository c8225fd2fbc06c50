/*
 * Template base for fragment screens. onCreate removes the window title, sets the layout from
 * getConentLayout, calls initComponents, then applies getActionBarTitle when an action bar exists.
 * It also offers an optional custom action bar view, a progress dialog held in progressDialog, and
 * toasts built from toast_view. Subclasses supply the three abstract methods, and apiParams is a
 * shared, mutable map available to them.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public abstract class BaseActivityHlHx extends FragmentActivity implements View.OnClickListener {

	protected CustomProgressDialog progressDialog;
	Toast toast;

	public HashMap<String, Object> apiParams = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects it afterwards
		// with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getConentLayout());
		initComponents();
		// A title id of zero or less means no title is set here.
		if (getActionBar() != null && getActionBarTitle() > 0)
			getActionBar().setTitle(getString(getActionBarTitle()));
	}

	public abstract int getConentLayout();

	public abstract void initComponents();

	private View actionBarView = null;

	public abstract int getActionBarTitle();

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			actionBarView = inflator.inflate(layoutId, null);
			android.app.ActionBar.LayoutParams layout = new android.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarView, layout);

			TextView textviewTitle = (TextView) actionBarView.findViewById(R.id.actionbar_textview);
			// Unlike onCreate, this does not check getActionBarTitle, so it must return a valid
			// string resource whenever this method is used.
			textviewTitle.setText(getString(getActionBarTitle()));

			ActionBar bar = getActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setIcon(R.color.transparent);
			bar.setHomeButtonEnabled(true);
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * 设置标题ActionbarTitle
	 * 
	 * @param strTitle
	 */
	public void setActionBarTitle(String strTitle) {
		// Does nothing until setActionBarLayout has inflated the custom view.
		if (actionBarView != null) {
			TextView textviewTitle = (TextView) actionBarView.findViewById(R.id.actionbar_textview);
			textviewTitle.setText(strTitle);
		}
	}

	/**
	 * 进度框
	 * 
	 * @param content
	 *            进度框提示语
	 * @param cancancelable
	 *            是否能按Back返回键后台进程,true:可以,false:不可以
	 */
	public void showProgressDialog(String content, boolean cancancelable) {
		// Each call builds a new dialog and replaces the field, so update and hide reach only the
		// latest one; an earlier dialog still showing is no longer tracked.
		progressDialog = new CustomProgressDialog(BaseActivityHlHx.this);
		progressDialog.setMessage(content);
		progressDialog.setCancelable(cancancelable);
		progressDialog.show();
	}

	/**
	 * 更新显示内容
	 * 
	 * @param content
	 */
	public void updateProgressContent(String content) {
		if (progressDialog != null) {
			progressDialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content, Boolean canstoped) {
		// Unboxes the flag, so passing null throws NullPointerException.
		showProgressDialog(content, canstoped.booleanValue());
	}
	
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		setProgressBarIndeterminateVisibility(false);
	}

	public void showToast(String hint) {
		final View toaskView = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
		// makeText is given null text and its view is then replaced, so toast_view must contain
		// toaskMessage for the hint to appear.
		toast = Toast.makeText(BaseActivityHlHx.this, null, Toast.LENGTH_LONG);
		toast.setView(toaskView);
		((TextView) toaskView.findViewById(R.id.toaskMessage)).setText(hint);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public void showToast(int sid) {
		final View toaskView = LayoutInflater.from(this).inflate(R.layout.toast_view, null);
		toast = Toast.makeText(BaseActivityHlHx.this, null, Toast.LENGTH_LONG);
		toast.setView(toaskView);
		((TextView) toaskView.findViewById(R.id.toaskMessage)).setText(sid);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing, so it does not outlive the activity's window.
		hideProgressDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar's home or up button acts like Back.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
