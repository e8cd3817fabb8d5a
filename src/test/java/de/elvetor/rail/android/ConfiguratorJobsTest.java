package de.elvetor.rail.android;

import android.app.Activity;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.comm.PiRail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.RailTestSupport.switchBox;
import static de.elvetor.rail.android.AppTestSupport.clickInRow;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8's jobs: the configurator opened from the main menu and the device settings dialogs, against the device
 * stand-in (loco Lok1, switchbox SB1, the unconfigured device ESP-Neu).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfiguratorJobsTest {

  private ActivityController<PIRailActivity> app;
  private DefaultActivity configurator;

  @Before
  public void openConfigurator() throws Exception {
    app = AppTestSupport.startApp(300);
    PIRailActivity main = app.get();
    assertTrue(shadowOf(main).clickMenuItem(AppTestSupport.id(main, "configurator")));
    configurator = openedDialog(main, "configurator");
  }

  @After
  public void stopApp() {
    app.pause().stop().destroy();
  }

  @Test
  public void listsEveryDeviceAndOpensItsSettings() throws Exception {
    ListView locos = view(configurator, "cfgLocoTable");
    ListView boxes = view(configurator, "cfgSwitchBoxTable");
    ListView unknown = view(configurator, "cfgUnknownTable");
    waitUntil("the stand-in's devices listed", 10000, () -> (AppTestSupport.row(locos, "deviceName", "Lok1") != null)
        && (AppTestSupport.row(locos, "deviceName", "DCC3") != null) && (AppTestSupport.row(boxes, "deviceName", "SB1") != null)
        && (AppTestSupport.row(unknown, "deviceName", "ESP-Neu") != null));

    clickInRow(locos, "deviceName", "Lok1", "EditDeviceBtn");
    Activity editLoco = openedDialog(configurator, "edit_loco");
    assertSame(loco("Lok1"), ((DefaultActivity) editLoco).getDialogController().getModel());
    assertEquals("Lok1", text(editLoco, "deviceName"));

    clickInRow(boxes, "deviceName", "SB1", "EditDeviceBtn");
    Activity editBox = openedDialog(configurator, "edit_switchbox");
    assertSame(switchBox("SB1"), ((DefaultActivity) editBox).getDialogController().getModel());
    assertEquals("SB1", text(editBox, "deviceName"));

    clickInRow(unknown, "deviceName", "ESP-Neu", "EditDeviceBtn");
    Activity init = openedDialog(configurator, "init_device");
    assertEquals("ESP-Neu", text(init, "deviceName"));
    assertNotNull(PiRail.getInstance().getModelRailway().getUnknownDevice(java.net.InetAddress.getByName("127.0.0.5")));
  }
}
