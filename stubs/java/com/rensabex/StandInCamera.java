/*
 * Not a vendor class: what the stand-in cameras (WifiCamera, IPCam, UStorageCommandHandle,
 * OTGDeviceHandle) share: their pictures, their stored licence blocks and their HTTP servers.
 */
package com.rensabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;

public class StandInCamera {
    private static final String TAG = "StandInCamera";

    /**
     * A JPEG picture: the background colour, a white square a quarter of the height high that moves
     * with n, and the label when there is one.
     */
    public static byte[] jpeg(int width, int height, int background, int n, String label) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        int x = (n * 16) % (width - height / 4);
        canvas.drawRect(x, height * 3 / 8, x + height / 4, height * 5 / 8, paint);
        if (label != null) {
            paint.setTextSize(height / 12f);
            canvas.drawText(label, width / 20f, height / 6f, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * A licence block as the cameras store it: 'v', the three-letter vendor mark, 85 bytes that no
     * key has made, and the eight-character serial number.
     */
    public static byte[] license(String vendor, String sn) {
        byte[] license = new byte[97];
        new Random().nextBytes(license);
        System.arraycopy(("v" + vendor).getBytes(), 0, license, 0, 4);
        System.arraycopy(sn.getBytes(), 0, license, 89, 8);
        return license;
    }

    /**
     * An HTTP server, not yet started, at camera.host and the port that portProperty names; null
     * when it cannot listen there.
     */
    public static HttpServer server(String portProperty, int defaultPort) {
        String host = System.getProperty("camera.host", "192.168.1.1");
        int port = Integer.getInteger(portProperty, defaultPort);
        try {
            return HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (IOException e) {
            Log.w(TAG, "camera on " + host + ":" + port + ": " + e);
            return null;
        }
    }

    /**
     * Sends body as the given type, or 404 when there is none, and ends the exchange.
     */
    public static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
