/*
 * Robolectric tests call the widget API's device objects directly: DeviceJS, ConfigJS, PowerInfo,
 * DataNetworkInfo, PositionInfo, AccelerometerInfo and AccountInfo. They check return values,
 * files under a notes folder in a book's local path, Android services through Robolectric shadows,
 * and the last javascript: URL the WidgetHost records. setUp starts the test store and, the first
 * time only, a local HTTP server whose /csg handler records each request in nr. It then builds a
 * WidgetHost for book 105 and creates the notes folder. The server and nr are static and live for
 * the whole run, so tests clear nr before the requests they count.
 */
package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.AccelerometerInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.AccountInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.ConfigJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DataNetworkInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DeviceJS;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.DeviceStateInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.PositionInfo;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.PowerInfo;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

/** The device objects of the widget API: files, applications, storage, clipboard, vibration and the device's state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    /**
     * Rebuilt by setUp for every test: the application, a host for book 105, and the notes folder
     * the file tests work in.
     */
    private Context context;
    private WidgetHost host;
    private String dir;

    /** What the stand-in network resource server received: path and body of each request. */
    private static final List<String> nr = new ArrayList<>();
    /**
     * Created once and never stopped. The null check in setUp keeps one server for all tests.
     */
    private static HttpServer nrServer;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        if (nrServer == null) {
            // Port 0 lets the system pick a free port on the loopback address.
            nrServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            nrServer.createContext("/csg", exchange -> {
                // Each entry is the request path, a space, then the body decoded as UTF-8. Tests
                // match on prefixes such as "/csg/tariffinfo ".
                nr.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                // Status 200 with length -1 sends an empty response.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            nrServer.start();
            // The base URL, with the port the system chose, is published in the sxln.nr.url
            // property.
            System.setProperty("sxln.nr.url", "http://127.0.0.1:" + nrServer.getAddress().getPort() + "/csg");
        }
        context = RuntimeEnvironment.getApplication();
        host = new WidgetHost(105);
        // "notes" is appended to the book's local path as it stands.
        dir = host.book.getFilePathLocal() + "notes";
        new File(dir).mkdirs();
    }

    @Test
    public void pageKeepsFilesLaunchesAppsAndUsesTheDevice() throws Exception {
        DeviceJS device = new DeviceJS(host.bridge);
        // Writes, reads back, copies, then moves the copy. The move must remove its source,
        // leaving bear.txt and moved.txt in the listing.
        assertTrue(device.writeFiles(dir + "/bear.txt", "小熊爱蜂蜜"));
        assertEquals("小熊爱蜂蜜", device.readFile(dir + "/bear.txt"));
        assertTrue(device.copyFile(dir + "/bear.txt", dir + "/copy.txt"));
        assertTrue(device.moveFile(dir + "/copy.txt", dir + "/moved.txt"));
        assertFalse(new File(dir + "/copy.txt").exists());
        assertEquals(Arrays.asList("bear.txt", "moved.txt"), sorted(device.getDirectoryFileNames(dir)));

        // The search takes one semicolon‑separated string. Pattern m*.txt in dir matches only
        // moved.txt, and the page is told through findFilesCallback() before the results are read.
        device.findFiles("null;m*.txt;" + dir + ";null;false;null", 0, 10, 0);
        assertEquals("javascript:findFilesCallback()", host.lastScript());
        assertEquals(1, device.onFilesFound().size());
        assertTrue(device.onFilesFound().get(0).contains(";moved.txt;" + dir + "/moved.txt;15;false"));
        assertTrue(device.deleteFile(dir + "/moved.txt"));
        assertFalse(new File(dir + "/moved.txt").exists());

        assertTrue(device.launchApplication("BROWSER", "www.example.org/bears"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.example.org/bears", browser.getDataString());

        // 1000 total, 400 free and 300 available blocks. The folder size is 1000 blocks, and the
        // spare size uses the free count, 400 blocks, not the 300 available.
        ShadowStatFs.registerStats(dir, 1000, 400, 300);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, device.getFileSystemSize(dir));
        assertEquals(400L * ShadowStatFs.BLOCK_SIZE, device.GetStorageSpareSize(dir));

        device.setClipboardString("蜂蜜");
        assertEquals("蜂蜜", device.getClipboardString());

        // Vibration is started asynchronously, so the vibrator state is awaited before its 300 ms
        // duration is checked.
        device.vibrate(300);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(TestStore.await(() -> shadowOf(vibrator).isVibrating(), 2000));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void openFileReadsLinesInTurnAndSeeksToTheEnd() throws Exception {
        DeviceJS device = new DeviceJS(host.bridge);
        // Opened with mode 0 and no third argument. Two lines are written, a seek to 0 from origin
        // 0 returns 0, and the lines read back in order. A seek from origin 2 returns the file
        // length.
        File file = device.openFile(dir + "/lines.txt", 0, null);
        device.writeLine(file, "小熊");
        device.writeLine(file, "蜂蜜");
        assertEquals(0L, device.seekFile(file, 0, 0));
        assertEquals("小熊", device.readLine(file));
        assertEquals("蜂蜜", device.readLine(file));
        assertEquals(file.length(), device.seekFile(file, 0, 2));
    }

    @Test
    public void settingsSetVolumesAndRingtone() throws Exception {
        ConfigJS config = new ConfigJS();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 10 puts the ring stream at its maximum and reads back as 10. A message
        // volume of 0 reads back as 0.
        config.setRingtoneVolume(10);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(10, config.getRingtoneVolume());
        config.setMsgRingtoneVolume(0);
        assertEquals(0, config.getMsgRingtoneVolume());
        // the system tells of a changed ring volume
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
        // The broadcast makes the API push the current ring volume, still 10, to the page.
        assertEquals("javascript:ringtoneVolumeCallBack('10')", host.lastScript());

        String sound = "file://" + host.book.getFilePathLocal() + "sound.wav";
        // A file URI in the book's folder becomes the system's default ringtone.
        config.setDefaultRingtone(sound);
        assertEquals(sound, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE).toString());
    }

    @Test
    public void batteryNetworkPositionAndMotionReachThePage() throws Exception {
        // The shared PowerInfo receiver is registered for both battery broadcasts. Charging at 45
        // of a scale of 100 sends a level of 45.
        context.registerReceiver(PowerInfo.getInstance(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.registerReceiver(PowerInfo.getInstance(), new IntentFilter(Intent.ACTION_BATTERY_LOW));
        context.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 45));
        assertEquals("javascript:powerInfoLevelChangeCallBack('45')", host.lastScript());
        assertTrue(PowerInfo.getInstance().getIsCharging());
        // only what changed is told
        context.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 45));
        assertEquals("javascript:powerInfoStatusChangeCallBack('full')", host.lastScript());
        // A low‑battery broadcast sends its level, 5, through the low‑battery callback.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW).putExtra(BatteryManager.EXTRA_LEVEL, 5));
        assertEquals("javascript:powerInfoLowBatteryCallBack('5')", host.lastScript());

        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With data connected, the data network counts as connected and "radio" gives the operator
        // name. An unknown kind such as "irda" gives "unsupported".
        shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
        shadowOf(phone).setNetworkOperatorName("中国移动");
        DataNetworkInfo network = new DataNetworkInfo();
        assertTrue(network.getIsDataNetworkConnected());
        assertEquals("中国移动", network.getNetworkConnectionName("radio"));
        assertEquals("unsupported", network.getNetworkConnectionName("irda"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> connected = new ArrayList<>();
        // The expected list is the type names of every network the connectivity service reports as
        // connected, compared with the API's answer sorted.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            if (info.isConnected()) {
                connected.add(info.getTypeName());
            }
        }
        assertFalse(connected.isEmpty());
        assertEquals(connected, sorted(network.getNetworkConnectionType()));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Coordinates are returned multiplied by a million: 41.8 gives 41800000, 123.4 gives
        // 123400000, and 3000 m of altitude gives 3000000000, which needs a long.
        here.setLatitude(41.8);
        here.setLongitude(123.4);
        here.setAltitude(3000);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PositionInfo position = new PositionInfo(context);
        assertEquals(41800000, position.getLatitude());
        assertEquals(123400000, position.getLongitude());
        assertEquals(3000000000L, position.getAltitude());

        // Building AccelerometerInfo immediately sets the screen's axes to [0.0, 0.0, -9.8] before
        // any sensor event.
        Tilted tilted = Robolectric.setupActivity(Tilted.class);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AccelerometerInfo motion = new AccelerometerInfo(new WeakReference<Activity>(tilted));
        assertEquals("[0.0, 0.0, -9.8]", tilted.axes);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {1.5f, 0f, -9.5f}).build();
        // The sensor event's values reach the screen unchanged. After disable no listener is left
        // on the sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(event);
        assertEquals("[1.5, 0.0, -9.5]", tilted.axes);
        motion.disable();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void accountAndTariffAreAskedOfTheNetworkResourceServer() throws Exception {
        // Phone permissions are granted before AccountInfo reads the number and subscriber id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("13800000001");
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setNetworkOperatorName("中国移动");
        shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
        AccountInfo account = new AccountInfo(context);
        assertEquals("13800000001", account.getPhoneMSISD());
        assertEquals("460001234567890", account.getPhoneUserUniqueId());
        assertEquals("中国移动", account.getPhoneOperatorName());

        // With data connected, the two requests arrive in call order: the tariff request with the
        // number and no security token, then the balance request.
        nr.clear();
        account.getUserSubscriptionType();
        account.getUserAccountBalance();
        assertEquals(2, nr.size());
        assertTrue(nr.get(0), nr.get(0).startsWith("/csg/tariffinfo "));
        assertTrue(nr.get(0).contains("<operation>GetCustomerTariffInfo</operation>")
                && nr.get(0).contains("<msisdn>13800000001</msisdn>") && !nr.get(0).contains("securityToken"));
        assertTrue(nr.get(1), nr.get(1).startsWith("/csg/balanceinfo ") && nr.get(1).contains("<msisdn>13800000001</msisdn>"));

        // without mobile data the tariff request first asks for a security token; with none come back, it goes out with an empty one
        shadowOf(phone).setDataState(TelephonyManager.DATA_DISCONNECTED);
        nr.clear();
        account.getUserSubscriptionType();
        assertTrue(nr.toString(), nr.get(0).startsWith("/csg/authentication ") && nr.get(0).contains("<operation>GetSecurityToken</operation>"));
        assertEquals(nr.toString(), 2, nr.size());
        assertTrue(nr.get(1), nr.get(1).startsWith("/csg/tariffinfo ") && nr.get(1).matches("(?s).*<securityToken>\\s*</securityToken>.*<msisdn>13800000001</msisdn>.*"));
        // Without a ready SIM, the operator call returns a message instead of a name.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("SIM卡未处于就绪状态，无法取得运营商名称！", account.getPhoneOperatorName());
    }

    // ---- rules, branches and errors

    @Test
    public void fileRulesAreToldThroughTheLastError() throws Exception {
        DeviceJS device = new DeviceJS(host.bridge);
        // Copying or moving onto an existing file fails with -6 and -3. A missing target folder
        // gives -10 and a missing source gives -4.
        device.writeFiles(dir + "/a.txt", "a");
        device.writeFiles(dir + "/b.txt", "b");
        assertFalse(device.copyFile(dir + "/a.txt", dir + "/b.txt"));
        assertEquals(-6, device.getLastFileError());
        assertFalse(device.moveFile(dir + "/a.txt", dir + "/b.txt"));
        assertEquals(-3, device.getLastFileError());
        assertFalse(device.copyFile(dir + "/a.txt", dir + "/none/c.txt"));
        assertEquals(-10, device.getLastFileError());
        assertFalse(device.copyFile(dir + "/gone.txt", dir + "/c.txt"));
        assertEquals(-4, device.getLastFileError());
        // A relative path gives -13 and a wildcard gives -12. Reading a missing file returns an
        // empty string, and asking the size of a file rather than a folder returns -1.
        assertFalse(device.deleteFile("notes/a.txt"));
        assertEquals(-13, device.getLastFileError());
        assertFalse(device.deleteFile(dir + "/*.txt"));
        assertEquals(-12, device.getLastFileError());
        assertEquals("", device.readFile(dir + "/gone.txt"));
        assertEquals(-1, device.getFileSystemSize(dir + "/a.txt").intValue());
        // a folder is copied with what it holds
        assertTrue(device.copyFile(dir, dir + "2"));
        // The copy goes to a sibling folder named with a trailing 2, and its listing must match
        // the source's two files.
        assertEquals(Arrays.asList("a.txt", "b.txt"), sorted(device.getDirectoryFileNames(dir + "2")));
    }

    /** A host screen that receives the accelerometer's axes. */
    public static class Tilted extends Activity implements DeviceStateInfo {
        /**
         * Holds the last axes as Arrays.toString text, such as "[1.5, 0.0, -9.5]", so tests
         * compare strings.
         */
        String axes;

        @Override
        public void setAxis(float x, float y, float z) {
            axes = Arrays.toString(new float[] {x, y, z});
        }
    }

    /**
     * Scale 100 makes the level a percentage, so level 45 means 45 of 100.
     */
    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // ---- helpers

    private static List<String> sorted(JavaArrayJSWrapper array) {
        // A null array gives an empty list. Otherwise each element is cast to String and the list
        // is sorted in natural order.
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add((String) array.get(i));
        }
        out.sort(null);
        return out;
    }
}
