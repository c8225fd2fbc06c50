/*
 * Wraps one preferences file. Reads go straight to the file, while writes collect in a single
 * Editor created with the store and reach the file only on commit. Each instance has its own
 * Editor, so puts made on one instance are not committed by another.
 */
package ahu.husee.sidenum.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储：一个私有的 SharedPreferences 文件，put 先记在 Editor 里，commit() 后才写入。
 */
public class SharedStore {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedStore(Context context) {
		sp = context.getSharedPreferences("sidenum_store", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void commit() {
		// Editor.commit writes synchronously on the calling thread.
		editor.commit();
	}
}
