/*
 * Runs onPreExecute on the calling thread, doInBackground on a new thread, then onPostExecute on
 * the thread whose looper the handler was bound to.
 */
package ahu.husee.sidenum.group.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * ClassName: MyAsyncTask
 * Description: 自定义异步任务类
 */
@SuppressLint("HandlerLeak")
public abstract class MyAsyncTask{
	
	//异步任务开始执行的方法
	public abstract void onPreExecute();
	
	//异步任务耗时操作的方法
	public abstract void  doInBackground();
	
	//异步任务执行完成的方法
	public abstract void onPostExecute();
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			onPostExecute();
		}
	};
	
	public void execute(){
		//启动异步任务
		onPreExecute();
		
		new Thread(){
			public void run() {
				doInBackground();
				// The empty message hands control back to the handler's thread, where
				// onPostExecute runs.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
