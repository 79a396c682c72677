package com.velvora.watchanime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvora.watchanime.fragment.AnimeListFragment;
import com.velvora.watchanime.fragment.HomeFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts MainActivity as the app's host does, against the stub server's files served on a free
 * port of this machine, and runs each service that the app starts.
 */
public abstract class AppDriver {

	/** Files served in place of the stub server's own, by path. */
	protected final Map<String, String> overrides = new HashMap<>();
	protected HttpServer server;
	/** Serves the stub server's files, or their overrides. */
	protected HttpHandler files;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		Path root = Paths.get("stubs/server");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files = exchange -> {
			String path = exchange.getRequestURI().getPath().substring(1);
			Path file = root.resolve(path);
			byte[] body = overrides.containsKey(path) ? overrides.get(path).getBytes(StandardCharsets.UTF_8)
					: Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		};
		server.createContext("/", files);
		server.start();
		ServerConstants.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		resetAppState();
	}

	@After
	public void stopServer() {
		server.stop(0);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/** The app's state is static and outlives an activity, as it does in one process. */
	static void resetAppState() {
		RunTimeConstants.animeProductList.clear();
		RunTimeConstants.animeProduct.clear();
		RunTimeConstants.episodeList.clear();
		RunTimeConstants.summaryList.clear();
		RunTimeConstants.handledAnimeListAtleastOnce = false;
		RunTimeConstants.EXIT_APP = false;
		HomeFragment.products = null;
		HomeFragment.latestUpdateProductsGridIcon = null;
		HomeFragment.mostViewedProductsGridIcon = null;
		AnimeListFragment.animeListFragment = null;
		ProductDetailFragment.currentFragment = null;
		ActivityUtil.setActivity(null);
	}

	/** Serves the stub server's master JSON with one of its "name": value pairs changed. */
	protected void overrideMaster(String name, int from, int to) throws Exception {
		String master = new String(Files.readAllBytes(Paths.get("stubs/server/master.json")), StandardCharsets.UTF_8);
		overrides.put("master.json", master.replace("\"" + name + "\": " + from, "\"" + name + "\": " + to));
	}

	/** Starts the app and runs the services that its home screen starts. */
	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		runStartedServices();
		return activity;
	}

	/**
	 * Runs each service that the app has started, one after another, as the host would: created,
	 * started, and destroyed once it stops itself.
	 */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create()
						.startCommand(0, 1);
				waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
				service.destroy();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** Runs the main thread's posted work until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main thread's clock on, running what falls due. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
