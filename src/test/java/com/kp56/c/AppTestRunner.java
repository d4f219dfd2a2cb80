package com.kp56.c;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner that starts the backend replacement once per JVM, on the port of the
 * kp56.host setting. Its classes stay outside the sandbox class loaders, so every sandbox sees the
 * same running server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		server();
	}

	/** The running replacement (started on first use). */
	public static StubServer server() {
		try {
			return StubServer.start(URI.create(System.getProperty("kp56.host", "http://127.0.0.1:18080")).getPort());
		} catch (IOException e) {
			throw new IllegalStateException("服务端无法启动", e);
		}
	}

	/**
	 * The resource package of this build: the one beside test-classes, since the build folder
	 * (build.dir) need not be target/ as test_config.properties says.
	 */
	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties p = new Properties();
		p.putAll(super.getBuildSystemApiProperties());
		URL cfg = AppTestRunner.class.getResource("/com/android/tools/test_config.properties");
		try {
			if (cfg != null && "file".equals(cfg.getProtocol()))
				p.setProperty("android_resource_apk", Paths.get(cfg.toURI())
						.resolveSibling("../../../../resources.ap_").normalize().toString());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// the classes named too: sandboxes are shared by configurations equal apart from packages
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").doNotAcquireClass(StubServer.class)
				.doNotAcquireClass(StubServer.PushListener.class).build();
	}
}
