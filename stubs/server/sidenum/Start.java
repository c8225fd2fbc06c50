// The start command (README), not a test: starts the app from its launcher under Robolectric, the way Android runs
// it, and prints what the main screen shows. `mvn test -Dtest=Start` runs the backend in-process; with
// -Dsidenum.host=HOST:PORT it uses a backend already running there. -Dsidenum.phone=P -Dsidenum.password=W log
// that user in first, as if the app had been used before (the in-process backend adds the user).
// -Dsidenum.tab=N taps tab N (3 = Me) before printing.
package sidenum;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.store.SharedStore;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import sidenum.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class Start {
	static final String phone = System.getProperty("sidenum.phone"), password = System.getProperty("sidenum.password", "");
	static Backend backend;

	/** The address setting must be there before the app is created: MyApplication calls the backend at once. */
	@BeforeClass
	public static void backend() throws Exception {
		if (System.getProperty("sidenum.host") != null)
			return;
		backend = new Backend();
		System.setProperty("sidenum.host", "127.0.0.1:" + backend.start(0));
		if (phone != null)
			backend.addUser(phone, password, 0);
	}

	@AfterClass
	public static void stop() {
		if (backend != null)
			backend.stop();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (phone != null) { // what a login leaves: the credentials and the token the backend gave
			User u = DataUtil.getInstance(app).LoginByPhone(phone, password, "1");
			SharedStore s = new SharedStore(app);
			s.putString("sysdataphone", phone);
			s.putString("password", password);
			s.putString("encodeType", "1");
			s.putString("sysdatatoken", u != null && u.token != null ? u.token : "");
			s.commit();
		}
		// the services MyApplication started, then the launcher intent resolved from the manifest
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		settle(launcher::isFinishing);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		settle(() -> true);

		Intent top = shadowOf(main).getNextStartedActivity();
		System.out.println("\n" + launcher.getClass().getSimpleName() + " has opened " + main.getClass().getSimpleName()
				+ (top == null ? "" : "; on top of it: " + top.getComponent().getClassName().replaceAll(".*\\.", "")));
		System.out.println("Title bar: " + texts(main.findViewById(R.id.head)));
		int[] tabs = { R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3 };
		if (System.getProperty("sidenum.tab") != null) { // -Dsidenum.tab=N: the user taps tab N first
			main.findViewById(tabs[Integer.parseInt(System.getProperty("sidenum.tab"))]).performClick();
			settle(() -> true);
		}
		for (int t = 0; t < tabs.length; t++)
			if (main.findViewById(tabs[t]).isSelected())
				System.out.println("Tab " + t + " " + texts((View) main.findViewById(tabs[t]).getParent()) + " (of "
						+ texts((View) main.findViewById(tabs[t]).getParent().getParent()) + "): "
						+ texts(main.findViewById(R.id.main_pager)) + "\n");
	}

	/** Runs the main looper until the condition holds and the AsyncTasks have been quiet for half a second. */
	static void settle(BooleanSupplier condition) throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, n = 0; quiet < 10 && n < 400; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = condition.getAsBoolean() && pool.getActiveCount() == 0 ? quiet + 1 : 0;
			Thread.sleep(50);
		}
	}

	/** The texts inside v that are on the screen. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
