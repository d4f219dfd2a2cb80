package com.kp56.c;

import java.io.IOException;
import java.net.URI;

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

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").build();
	}
}
