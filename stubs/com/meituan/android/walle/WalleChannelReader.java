// Stand-in for Meituan Walle's WalleChannelReader: reads the channel that Walle writes into the installed
// APK's Signing Block (the ID-value pair 0x71777777 holding JSON {"channel": ...}); null when there is none.
package com.meituan.android.walle;

import android.content.Context;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            ByteBuffer value = findSigningBlockValue(apk.getChannel(), CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            JSONObject info = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            return info.has("channel") ? info.getString("channel") : null;
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The value of the ID-value pair with this id in the APK Signing Block before the central directory. */
    private static ByteBuffer findSigningBlockValue(FileChannel apk, int id) throws IOException {
        long centralDirectoryOffset = findCentralDirectoryOffset(apk);
        if (centralDirectoryOffset < 32) {
            return null;
        }
        // footer: uint64 block size, then the 16-byte magic, right before the central directory
        ByteBuffer footer = read(apk, centralDirectoryOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!java.util.Arrays.equals(magic, SIGNING_BLOCK_MAGIC)) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirectoryOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0) {
            return null;
        }
        // after the leading uint64 size: pairs of uint64 length, uint32 id, value (length - 4 bytes)
        ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            int valueLength = (int) (length - 4);
            if (pairId == id) {
                ByteBuffer value = pairs.slice();
                value.limit(valueLength);
                return value;
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /** Offset of the ZIP central directory, from the End of Central Directory record (which may end in a comment). */
    private static long findCentralDirectoryOffset(FileChannel apk) throws IOException {
        long size = apk.size();
        if (size < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailLength = (int) Math.min(size, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(apk, size - tailLength, tailLength);
        for (int pos = tailLength - EOCD_MIN_SIZE; pos >= 0; pos--) {
            int commentLength = tail.getShort(pos + 20) & 0xFFFF;
            if (tail.getInt(pos) == EOCD_SIGNATURE && pos + EOCD_MIN_SIZE + commentLength == tailLength) {
                return tail.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(FileChannel apk, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (apk.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of APK");
            }
        }
        buffer.flip();
        return buffer;
    }
}
