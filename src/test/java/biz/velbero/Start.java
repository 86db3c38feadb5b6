package biz.velbero;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app on its host here, Robolectric: the shop server stand-in first (AppTest), then
 * AppController from the manifest and the manifest's launcher activity, as Android does, and
 * prints what the screen shows. Run it with: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        System.out.println("Started " + launcher.getSimpleName() + "; the screen shows: "
                + texts(screen.getWindow().getDecorView()));
    }
}
