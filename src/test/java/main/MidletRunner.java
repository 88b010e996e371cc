package main;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs each test in a game freshly started by MicroEmulator, as its
 * launcher starts it (Headless, the 320x240 device, record stores in
 * memory). The test class is loaded again by the game's MIDlet class
 * loader, so its code sees the game's own classes, and the test method is
 * called on that copy.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
	public MidletRunner(Class<?> testClass) throws Exception {
		super(testClass);
	}

	@Override
	protected void runChild(final FrameworkMethod method, RunNotifier notifier) {
		runLeaf(new Statement() {
			@Override
			public void evaluate() throws Throwable {
				// Each test starts its own MIDlet, so game statics do not carry over from an
				// earlier test.
				Class<?> fresh = startGame(getTestClass().getJavaClass());
				try {
					fresh.getMethod(method.getName()).invoke(fresh.newInstance());
				} catch (InvocationTargetException e) {
					// Rethrows the test's own failure so JUnit reports the assertion and not the
					// reflection wrapper.
					throw e.getCause();
				}
			}
		}, describeChild(method), notifier);
	}

	private static Class<?> startGame(Class<?> testClass) throws Exception {
		// The MIDlet running before launch, so the wait below accepts only a new one.
		Object previous = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[]{"--device", "qingjian/device.xml", "--rms", "memory", "main.GameMidlet"});
		// Up to 20 s for the emulator to start the MIDlet, checked every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (MIDletBridge.getCurrentMIDlet() == null || MIDletBridge.getCurrentMIDlet() == previous
				|| !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("main.GameMidlet")) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("MicroEmulator did not start main.GameMidlet");
			}
			Thread.sleep(20);
		}
		MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		URL tests = testClass.getProtectionDomain().getCodeSource().getLocation();
		// Lets the MIDlet loader find the test classes next to the game's.
		loader.addURL(tests);
		// the tests' keys go through the emulator's own bridge, not a copy of it
		loader.disableClassPreporcessing("org.microemu.MIDletBridge");
		loader.disableClassPreporcessing("org.microemu.MIDletAccess");
		loader.disableClassPreporcessing("org.microemu.DisplayAccess");
		// runChild invokes this copy, not the one JUnit loaded, so GameState refers to the running
		// game's class.
		return loader.loadClass(testClass.getName());
	}
}
