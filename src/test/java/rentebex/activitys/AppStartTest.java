/*
 * Robolectric test that runs the startup activity under ZAppliction, grants the requested
 * permissions, and waits until the product list and ad plans fetched from the server are both
 * loaded.
 */
package rentebex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rentebex.example.Host;
import rentebex.handler.PayHandler;
import rentebex.handler.PublicizesHandler;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLoadsPayCodesAndAdPlansFromTheServer() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ZAppliction);
		Activity start = Robolectric.buildActivity(StartupPageActivity.class).setup().get();
		assertTrue(Host.allowPermissions(start));
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls because product data and the INTER_AD point arrive asynchronously, and
				// both must be present.
				return PayHandler.getInstance().payCodes.getProductData(2) != null
						&& PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD") != null;
			}
		}));
		// Product 2 is priced 30 in the served data. The last check shows the product list was
		// requested through the API.
		assertEquals(30f, PayHandler.getInstance().payCodes.getProductData(2).getPrice(), 0.001);
		assertTrue(!StandInServer.get().posted("kengsdk/api/getAppProductList").isEmpty());
	}
}
