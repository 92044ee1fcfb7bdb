/*
 * Drives the window API object a widget book's page sees, under Robolectric. Device identity and
 * cell data come from shadowed telephony and Wi-Fi services, and location comes from a shadowed
 * LocationManager. Messages pass between two opened books, and gzip data comes from a local HTTP
 * server. setUp starts the shared store through TestStore, grants the phone and location
 * permissions, and starts that server on a free port. Each test opens books through WidgetHost.
 * Results produced off the main thread are polled with TestStore.await, and lastScript idles the
 * looper on every poll.
 */
package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Device.NeusoftWidget;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The window API (NeusoftWidget) of a widget book's page. */
@RunWith(RobolectricTestRunner.class)
public class WindowApiTest {
    /**
     * Each request the /soap handler receives, stored as its SOAPAction header value, a space and
     * its body, so a test can check exactly what the API sent.
     */
    private final List<String> posted = new ArrayList<>();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        context = RuntimeEnvironment.getApplication();
        // The permissions are granted before any book is opened, so the page's device and location
        // calls run with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Port 0 lets the system pick a free port; tests read it back through
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Logs the request, then answers with a gzip-compressed body and a Content-Encoding: gzip
        // header. The page's success callback can only carry the plain weather text if the API
        // unzips the reply.
        server.createContext("/soap", exchange -> {
            posted.add(exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // Closing the stream in try-with-resources writes the gzip trailer before
            // zipped.size() is taken as the response length.
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write("<weather>晴</weather>".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges, freeing the port for
        // the next test.
        server.stop(0);
    }

    @Test
    public void pageLearnsTheDeviceItsPlaceAndTalksToOtherWidgetsAndServers() throws Exception {
        // Sets the identity the API should report: the device id, cell LAC 4501 and CID 17021, and
        // the Wi-Fi MAC. All of it is set before either book is opened.
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4501, 17021);
        shadowOf(phone).setCellLocation(cell);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Two books are opened so that a message sent from the first can be checked arriving at
        // the second and not the first.
        WidgetHost reader = new WidgetHost(105);
        WidgetHost other = new WidgetHost(112);
        // The object the page's script reaches under this name, taken from the interfaces
        // registered on the WebView.
        NeusoftWidget widget = reader.object("NeusoftWidget");

        // The getters return strings, so the numeric LAC and CID come back as their decimal text.
        assertEquals("861234567890123", widget.getIMEI());
        assertEquals("02:11:22:33:44:55", widget.nicID());
        assertEquals("4501", widget.getLocationLAC());
        assertEquals("17021", widget.getLocationCID());

        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before registering, and simulateLocation hands the fix to
        // the listener the API registered. idle() runs the main looper so the fix is delivered
        // before the latitude and longitude getters read it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        widget.registerGPSlistener();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8);
        here.setLongitude(123.4);
        shadowOf(locations).simulateLocation(here);
        WidgetHost.idle();
        assertEquals("41.8", widget.getGPSLatitude());
        assertEquals("123.4", widget.getGPSLongitude());
        widget.removeGPSlistener();
        // After removal, the LocationManager must hold no update listeners at all.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // postMsg(target uuid, name, value) reaches only the target page. The other book's last
        // script is the callback with its uuid and both strings quoted, and the reader's own page
        // gets no such call.
        widget.postMsg(other.uuid(), "page", "3");
        assertEquals("javascript:onReceiveMsgCallBack('" + other.uuid() + "','page','3');", other.lastScript());
        assertTrue(!reader.lastScript().contains("onReceiveMsgCallBack"));

        // The fourth argument is a header name and value joined by a comma. The handler logs that
        // SOAPAction value and the body, so posted reads [urn:weather <city>沈阳</city>].
        widget.getGzipData(reader.uuid(), "http://127.0.0.1:" + server.getAddress().getPort() + "/soap",
                "<city>沈阳</city>", "SOAPAction,urn:weather");
        // The request runs off the main thread, so this polls for up to 5 seconds until the
        // success callback shows up.
        assertTrue(TestStore.await(() -> reader.lastScript().contains("getGzipDataSuccessCallBack"), 5000));
        assertEquals("javascript:getGzipDataSuccessCallBack('<weather>晴</weather>');", reader.lastScript());
        assertEquals("[urn:weather <city>沈阳</city>]", posted.toString());
    }

    // ---- rules, branches and errors

    @Test
    public void installedWidgetIdsAreThePageWidgetsOfTheInstalledList() throws Exception {
        WidgetHost reader = new WidgetHost(105);
        // The list holds two page widgets and one dock widget; only the page uuids, in file order,
        // must come back, so the dock entry is left out.
        WidgetHost.installedList(new String[] {reader.uuid(), "http://sxln.example/widget/112"},
                new String[] {"http://sxln.example/widget/clock"});
        JavaArrayJSWrapper ids = ((NeusoftWidget) reader.object("NeusoftWidget")).getInstalledWidgetUUIDs();
        assertEquals(2, ids.length());
        assertEquals(reader.uuid(), ids.get(0));
        assertEquals("http://sxln.example/widget/112", ids.get(1));
    }

    @Test
    public void anUnreachableServerGivesThePageAnError() throws Exception {
        WidgetHost reader = new WidgetHost(105);
        NeusoftWidget widget = reader.object("NeusoftWidget");
        // The port is read before stopping so the URL points where nothing listens any more.
        int port = server.getAddress().getPort();
        server.stop(0);
        // Null body and headers; with the connection refused, the page must get the error callback
        // instead of the success one.
        widget.getGzipData(reader.uuid(), "http://127.0.0.1:" + port + "/soap", null, null);
        assertTrue(TestStore.await(() -> reader.lastScript().contains("getGzipDataErrorCallBack"), 5000));
    }
}
