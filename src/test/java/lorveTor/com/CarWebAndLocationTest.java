/*
 * Checks car4t's HTTP post and location handling. toweb is tried against a local server and
 * against a closed port. The test also checks the location request, the GeoPoint built from a fix
 * and the switch of provider. Finally it checks that the screen still shows readings with every
 * provider off.
 */
package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import com.google.android.maps.GeoPoint;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class CarWebAndLocationTest extends AppHost {

	@Test
	public void towebPostsTheFormFieldAndTellsWhenPostingFails() throws IOException {
		car4t car = (car4t) open(R.id.buttonCar).get();
		AtomicReference<String> received = new AtomicReference<>();
		// Port 0 lets the system pick a free loopback port; the handler records the request body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends a response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// 0 is the result expected when the post is answered.
			assertEquals(0, car.toweb("http://127.0.0.1:" + server.getAddress().getPort() + "/tpms"));
		} finally {
			server.stop(0);
		}
		assertEquals("str=I+am+Post+String", received.get());

		int closed;
		// Binds and closes a socket only to learn a free port. Nothing listens there afterwards,
		// so the connection is refused and toweb is expected to return 1.
		try (ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress())) {
			closed = socket.getLocalPort();
		}
		assertEquals(1, car.toweb("http://127.0.0.1:" + closed + "/tpms"));
	}

	@Test
	public void locationUpdatesFollowTheScreenAndTheBestProvider() {
		ActivityController<?> live = open(R.id.buttonCar);
		car4t car = (car4t) live.get();
		ShadowLocationManager locations = shadowOf((LocationManager) car.getSystemService(Context.LOCATION_SERVICE));
		LocationRequest request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		// The request is expected every 60000 ms or every 1 m of movement.
		assertEquals(60000, request.getIntervalMillis());
		assertEquals(1f, request.getMinUpdateDistanceMeters(), 0f);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.033);
		here.setLongitude(121.565);
		locations.simulateLocation(here);
		shadowOf(car.getMainLooper()).idle();
		// In microdegrees, 25.033 × 1,000,000 = 25033000 and 121.565 × 1,000,000 = 121565000.
		assertEquals(new GeoPoint(25033000, 121565000), car.gp);

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Called directly after GPS is turned off and network on, it is expected to pick the
		// network provider.
		car.onStatusChanged(LocationManager.GPS_PROVIDER, 0, null);
		assertEquals(LocationManager.NETWORK_PROVIDER, car.bestProv);

		live.pause();
		// Pausing the screen is expected to remove its GPS updates.
		assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void carScreenRunsWithEveryLocationProviderOff() {
		ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER })
			locations.setProviderEnabled(provider, false);
		Activity car = open(R.id.buttonCar).get();
		frame("0A020304 25 32 150");
		assertEquals("32 psi", text(car, R.id.textView4));
	}
}
