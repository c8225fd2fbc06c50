/*
 * Starts the app's two background services as soon as the process starts, then refreshes the share
 * content in the background. A plain thread launches an AsyncTask that asks DataUtil for the share
 * record whose id is stored in the "sharesth" preferences, and writes the returned fields back to
 * those preferences. If external storage is mounted, it then starts a StorageImg thread. That
 * thread downloads the picture URL through the bitmap, totalSize and size fields and saves it as a
 * JPEG through saveFile; a failure shows a toast posted to the main looper.
 */
package ahu.husee.sidenum.other;

import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.ShareModel;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.service.AutomaticSwitcherService;
import ahu.husee.sidenum.service.PhoneStateService;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyApplication extends Application {
	private Intent PhoneStateService;
	private Intent AutomaticSwitcherService;
	private Bitmap bitmap=null;
	/**
	 * Both are filled in by loadRemoteImage on the download thread: totalSize holds the declared
	 * Content-Length and size counts the bytes read so far.
	 */
	private int totalSize=0;
	private int size=0;

	public void onCreate() {
		super.onCreate();
		ContactsHelper.getInstance(this); // 通话记录详情用 ContactsHelper.haveContact，它要这里存下的 Context
		PhoneStateService = new Intent(this.getApplicationContext(),
				PhoneStateService.class);
		// 启动的时候手动开启
		startService(PhoneStateService);
		System.out.println("app_create");
		
		// 启动的时候手动开启
		AutomaticSwitcherService = new Intent(this,
				AutomaticSwitcherService.class);
		startService(AutomaticSwitcherService);
		
		//启动线程
		GetShareMeg gs=new GetShareMeg();
		// The share fetch starts only after both services have been started; this thread's only
		// job is to call execute on the AsyncTask.
		gs.start();
	}

	 /**
	  * 线程获取分享文字和图片
	  */
	 public class GetShareMeg extends Thread{
		 public void run() {
			 new AsyncTask<Void, Void, ShareModel>() {

					// 异步方法，异步执行线程
					@Override
					protected ShareModel doInBackground(Void... params) {
						DataUtil data = DataUtil.getInstance(getApplicationContext());
						SharedPreferences mShared = getSharedPreferences(
								"sharesth", Context.MODE_PRIVATE);
						String id = mShared.getString("Id", "");
						// The saved Id picks which share record to request; with no saved value
						// the default "" falls back to id "1".
						if(id != null && !id.equals(""))
						return data.GetShareMeg(id);
						else
						return data.GetShareMeg("1");
					}
					// 结束异步方法，返回的结果在此方法内，可在此处设置UI文字
					@Override
					protected void onPostExecute(ShareModel result) {
						if(result==null || result.equals(""))
						{
							return;
						}
						final String idString=result.Id;
						String Content=result.Content;
						String PicPath=result.PicPath;
						String Creattime=result.Creattime;
						String Url=result.Url;
						String Title=result.Title;
						// Ids that are null, empty or the literal text "null" stop here before
						// anything is written, so the saved Id used by the next request is kept.
						if(idString==null||idString.equals("")||idString.equals("null"))
						return;
						SharedPreferences mShared = getSharedPreferences(
								"sharesth", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mShared.edit();
						editor.putString("Id", idString);
						editor.putString("Content", Content);
						editor.putString("PicPath", PicPath);
						editor.putString("Creattime", Creattime);
						editor.putString("Url", Url);
						editor.putString("Title", Title);
						editor.commit();
						// saveFile checks the mount state again before writing, because the
						// download happens later on another thread.
						if (IsHasSID()) {
							// 线程下载图片
							StorageImg si=new StorageImg(PicPath);
							si.start();
						}
						
					}
				}.execute();		 
		 }
	 }
	 /**
	  * 存储图片
	  *
	  */
	 public class StorageImg extends Thread{
		 String _path;
		 public StorageImg(String path){
			 _path=path;
		 }
		 public void run() {
				loadRemoteImage(_path);
			} 
	 }
	 
	public void onTerminate() {

		super.onTerminate();
		System.out.println("app_exit");
		if (PhoneStateService != null) {
			stopService(PhoneStateService);
		}
		super.onLowMemory();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}
	/**
	 *  检测SD卡是否可用
	 *
	 */
	private boolean IsHasSID() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
		boolean mounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return mounted;
	}
	 /**
	  * 下载图片
	  *
	  */
	 private void loadRemoteImage(String imgUrl){

			URL fileURL=null;
			try {
				fileURL=new URL(imgUrl);
			}
			catch (MalformedURLException err) {
				err.printStackTrace();
				return;
			}
			try {
				HttpURLConnection conn=(HttpURLConnection)fileURL.openConnection();
				conn.connect();
				InputStream is=conn.getInputStream();
				//获取文件长度   
				totalSize=conn.getContentLength();
				// Without a Content-Length header getContentLength returns -1, and then nothing is
				// read, saved or reported.
				if(totalSize!=-1){
				//创建imgData空间
				ByteArrayOutputStream imgStream=new ByteArrayOutputStream();
				int readLen=0;
				int destPos=0;
				byte buffer[]=new byte[1024];
				// Each read asks for at most the smaller of 1024 and the bytes left, so it never
				// goes past the declared length; for a totalSize of 2500 the reads are 1024, 1024
				// and 452. The loop also ends early when read returns -1, leaving a shorter array
				// to decode.
				while(destPos<totalSize&&(readLen=is.read(buffer,0,Math.min(buffer.length,totalSize-destPos)))>0){
					imgStream.write(buffer,0,readLen);
					destPos+=readLen;
					size=destPos;
				}
				byte imgData[]=imgStream.toByteArray();
				//生成bitmap
				bitmap=BitmapFactory.decodeByteArray(imgData,0,imgData.length);
				//保存图片
				saveFile(bitmap, "xiaohao");
			    
				}
			} catch (IOException e) {
				e.printStackTrace();
				// 下载在工作线程里，提示交给主线程显示
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(MyApplication.this, "网络问题或者文件不存在,请稍候重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}


		}
	 /**
	  * 保存图片
	  * @param bm
	  * @param fileName
	  * @throws IOException
	  */
	 	public void saveFile(Bitmap bm, String fileName) throws IOException {
			String  filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The caller always passes "xiaohao", so each download replaces the same
			// picture/xiaohao.jpg under the storage root.
			filePath=filePath+"/picture/" + fileName +".jpg";
			File myCaptureFile = new File(filePath);
	        File Parent = myCaptureFile.getParentFile();
	        if  (!Parent.exists())  {
	        	       Parent.mkdirs();
	       }
			if (IsHasSID()) {
				// The old file is deleted first and then rewritten as a JPEG at quality 80; an
				// IOException from here reaches loadRemoteImage's catch and its toast.
				if (myCaptureFile.exists()) {
					myCaptureFile.delete();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				System.gc();
			}

		}

}
