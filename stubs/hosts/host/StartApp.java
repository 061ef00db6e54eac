/*
 * The README's start command: the stand-in cloud on 127.0.0.1, then the app under Robolectric from its launcher,
 * each screen it reaches printed with its visible texts, and a PNG of the last one (target/start-screen.png).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        int port = cloud.start(Integer.getInteger("cloud.port", 0));
        System.out.println("stand-in cloud on 127.0.0.1:" + port);
        try {
            AppHost.installProviders();
            AppHost.pointAppAt(port);
            Activity screen = AppHost.start(AppHost.launcherIntent());
            print(screen);
            for (int i = 0; i < 10; i++) {
                Intent next = AppHost.awaitStartedActivity(15000);
                if (next == null) {
                    break;
                }
                screen = AppHost.start(next);
                print(screen);
            }
            AppHost.settle(500);
            File png = new File("target/start-screen.png");
            AppHost.screenshot(screen, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            cloud.stop();
        }
    }

    private static void print(Activity screen) {
        AppHost.settle(300);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
