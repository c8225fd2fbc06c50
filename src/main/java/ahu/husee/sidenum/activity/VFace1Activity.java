/*
 * Shows a single text box whose content persists in the private preferences file jishiben under
 * the key note. The text is loaded in onCreate and written back on every onPause.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

/**
 * 第二入口的伪装界面：一个记事本，只保存自己的文字，不显示应用的任何内容。
 */
public class VFace1Activity extends Activity {
	private EditText et_note;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vface1);
		sp = getSharedPreferences("jishiben", MODE_PRIVATE);
		et_note = (EditText) findViewById(R.id.et_note);
		et_note.setText(sp.getString("note", ""));
	}

	@Override
	protected void onPause() {
		super.onPause();
		sp.edit().putString("note", et_note.getText().toString()).commit();
	}
}
