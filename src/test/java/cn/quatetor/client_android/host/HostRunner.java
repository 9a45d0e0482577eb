package cn.quatetor.client_android.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the backend stand-in and the app in Robolectric (HostSession), reading user actions from the
 * file named by the first argument, or from stdin.
 */
public class HostRunner {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("host.actions", args[0]);
        }
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
