/*
 * Starts a BackendServer on the port given as the first argument, or 8080 when there is none, and
 * stores its base URL in the callavex.server system property. It then runs the nested Launcher
 * test through JUnitCore, which builds the manifest's launcher activity and prints its visible
 * texts. The property is set before runClasses, so it is already there when Robolectric creates
 * the app. Each failure's stack trace is printed, the server is stopped, and the exit status
 * reports whether the run passed.
 */
package gr.callavex.next;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Starts the stand-in servers, points the app at them, then lets Robolectric create the app's
 * launcher activity as Android would and prints the texts and buttons its screen shows.
 * Run with: mvn -q test-compile exec:exec@start
 */
public class Start {

    public static void main(String[] args) throws java.io.IOException {
        // Integer.parseInt throws NumberFormatException on a first argument that is not a number.
        BackendServer server = BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.setProperty("callavex.server", server.getBaseUrl());
        System.out.println("Stand-in servers at " + server.getBaseUrl());
        // runClasses does not throw when a test fails; failures are collected in the returned
        // Result and read on the next lines.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        // The exit status is 0 only when every test in Launcher passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {

        @Test
        public void showLauncher() throws Exception {
            android.content.Context context = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns the manifest's MAIN/LAUNCHER intent, or null if
            // the package declares none, in which case the next line throws NullPointerException.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so its view
            // tree is populated before it is printed.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Screen: " + launcher.getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        /**
         * Walks the tree depth-first, visiting children in index order.
         */
        private static void print(View view) {
            // Returning here skips an INVISIBLE or GONE view together with its whole subtree, even
            // children that are themselves VISIBLE.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Button extends TextView, so buttons pass this check too, and isClickable is what
            // labels them; views with empty text print nothing but their children are still
            // visited.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String kind = view.isClickable() ? "[button] " : "";
                System.out.println("  " + kind + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
