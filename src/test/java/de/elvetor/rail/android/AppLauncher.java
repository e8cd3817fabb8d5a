package de.elvetor.rail.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Runs the app as a program (not part of the test run): the device stand-in, then the app inside Robolectric as
 * Android starts it (AndroidApplication.onCreate, then PIRailActivity with ACTION_MAIN). After -Drun.seconds
 * (default 20) it writes the screen to target/screen.png and the dialog's name and visible texts to stdout;
 * -Drun.tab=&lt;tab button ID&gt; (e.g. trackFragment) opens that tab of the main screen first:
 * <pre>mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Drun.seconds=20</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-mdpi")
public class AppLauncher {

  @Test
  public void run() throws Exception {
    long seconds = Long.getLong("run.seconds", 20);
    long end = System.currentTimeMillis() + seconds * 1000;
    ActivityController<PIRailActivity> app = AppTestSupport.startApp(seconds + 60);
    PIRailActivity activity = app.get();
    String tab = System.getProperty("run.tab");
    if (tab != null) AppTestSupport.click(activity, tab);
    while (System.currentTimeMillis() < end) {
      AppTestSupport.idle();
      Thread.sleep(50);
    }
    AppTestSupport.idle();

    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    File png = new File("target/screen.png").getAbsoluteFile();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("=== dialog: " + activity.getDialogController().getDialogID().getName() + " (" + activity.getTitle() + ")");
    System.out.println("=== visible texts: " + AppTestSupport.visibleTexts(screen));
    System.out.println("=== screen: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    app.pause().stop().destroy();
  }
}
