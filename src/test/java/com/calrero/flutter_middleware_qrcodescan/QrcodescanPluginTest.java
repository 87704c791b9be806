package com.calrero.flutter_middleware_qrcodescan;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvolia.mishu.HomeHost;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrcodescanPluginTest {

    @Test
    public void aScannedFrameReachesDartAsOnCaptured() throws Exception {
        HomeHost host = HomeHost.start();
        PlatformView view = host.activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(host.activity, "plugins/flutter_middleware_qrcodescan_view", 7, null);
        String channel = "plugins/flutter_middleware_qrcodescan/method_7";
        Camera.PreviewCallback camera = (Camera.PreviewCallback) view.getView();
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        byte[] qr = frame(size, "https://m.example.cn/job/42");

        // a frame without a code is no capture
        camera.onPreviewFrame(frame(size, null), null);
        camera.onPreviewFrame(qr, null);
        List<MethodCall> toDart = host.toDart(channel);
        assertEquals(1, toDart.size());
        assertEquals("onCaptured", toDart.get(0).method);
        assertEquals("https://m.example.cn/job/42", toDart.get(0).arguments);
        // one capture per start
        camera.onPreviewFrame(qr, null);
        assertEquals(1, host.toDart(channel).size());

        // paused, frames are not read; started again, they are
        host.call(channel, "pause", null);
        camera.onPreviewFrame(qr, null);
        assertEquals(1, host.toDart(channel).size());
        host.call(channel, "start", null);
        camera.onPreviewFrame(qr, null);
        assertEquals(2, host.toDart(channel).size());
    }

    /** An NV21 preview frame: white, with the QR code of text (none when null) drawn in its luminance plane. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
