/*
 * Lists normal numbers for first use and sends the picked one to the registration page. When that
 * page reports a successful bind, this page closes as well.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.TrialNumber;

import android.content.Intent;

public class FirstChooseTrialVNActivity extends BaseChooseTrialVNActivity{

	@Override
	protected void chooseNumber(TrialNumber model) {
		Intent intent = new Intent(this,FirstInRegistActivity.class);
		// With a null model, registration opens with no number extras.
		if(model!=null){
			intent.putExtra("extravn", model.number);
			intent.putExtra("extravnid", model.id);
			intent.putExtra("extravntype", "1");
		}
		// Request code 5 is matched in onActivityResult below.
		startActivityForResult(intent, 5);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 6 is what FirstInRegistActivity sets after a successful bind; any other result
		// leaves this list open.
		if (requestCode == 5 && resultCode == 6) {
			finish();
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected ArrayModel requestArrayModel(String sort, String citycode) {
		return data.TakeNormalNumbersHTTP(mstore.getString("sysdatatoken", "token"), pagesize, sort, citycode);
	}
}
