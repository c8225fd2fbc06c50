/*
 * Shows a loading dialog with the registration note and runs an attached AsyncTask while it is
 * visible. setTask must be called before show, since onStart is what executes the task; dismiss
 * drops the reference, and the back key cancels a still-running task first.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

public class RegistProgressDialog extends Dialog {
	private AsyncTask<Void, ?, ?> task;
	public RegistProgressDialog(Context context,int theme){
		super(context,theme);
	}

	public RegistProgressDialog(Context context) {
		super(context);
	}
	/**
	 * 被Android系统回调，对话框显示时启动异步任务
	 */
	@Override
	public void onStart() {
		// Without a task the dialog only shows the note.
		if (task != null)
			task.execute();
	}
	/**
	 * 清空异步任务后关闭对话框
	 */
	@Override
	public void dismiss() {
		// Clearing the field means a later onStart or back press sees no task.
		task = null;
		super.dismiss();
	}
	/**
	 * 生成布局文件，并初始化布局文件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_dialog);
		initLayout();
	}
	/**
	 * 设置提示文本
	 */
	private void initLayout(){
		//设置TextView的显示内容（加入了字符串资源）
		((TextView)findViewById(R.id.tv_loading)).setText(R.string.dialog_regist_note);
	}
	/**
	 * 通过系统按钮，判断如果异步任务没有取消的话，强制取消操作
	 */
	@Override
	public void onBackPressed() {
		// Before the base handling, whose dismiss clears task.
		if (task != null && !task.isCancelled()){
			task.cancel(true);
		}
		super.onBackPressed();
	}
	public void setTask(AsyncTask<Void, ?, ?> task){
		this.task = task;
	}
	public AsyncTask<Void, ?, ?> getTask(){
		return this.task;
	}
}
