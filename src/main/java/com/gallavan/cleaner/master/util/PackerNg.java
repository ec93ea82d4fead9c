package com.gallavan.cleaner.master.util;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a market string stored at the end of the installed APK file and caches it for the life of
 * the process.
 */
public final class PackerNg {
    private static final String TAG = "PackerNg";
    public static class MarketNotFoundException extends IOException {
        public MarketNotFoundException() {
            super();
        }
        public MarketNotFoundException(String message) {
            super(message);
        }
    }

    public static class MarketExistsException extends IOException {
        public MarketExistsException() {
            super();
        }
        public MarketExistsException(String message) {
            super(message);
        }
    }

    private static String cachedMarket;


    /**
     * Synchronized so the lookup runs once. The cache is filled even with the default, so a later
     * call with another default still returns the first result.
     */
    public synchronized static String getMarket(Object ctxObject, String defMarket) {
        if (cachedMarket == null) {
            MarketInfo marketInfo = resolveMarketInfo(ctxObject, defMarket);
            cachedMarket = marketInfo.market;
        }
        return cachedMarket;
    }

    /**
     * Any failure is kept in the returned info instead of being thrown, and the default market is
     * used in its place.
     */
    private static MarketInfo resolveMarketInfo(Object ctxObject, String defMarket) {
        String market = null;
        Exception error = null;
        try {
            String apkPath = ZipCommentReader.getApkPath(ctxObject);
            File apkFile = new File(apkPath);
            market = ZipCommentReader.readZipCommentOf(apkFile);
        } catch (Exception ex) {
            error = ex;
        }

        if (market == null) {
           market = defMarket;
        }
        return new MarketInfo(market, error);
    }


    public static class ZipCommentReader {
        /**
         * Marker bytes that must be the last bytes of the file for a market string to be read.
         */
        static final byte[] MAGIC = { '!', 'Z', 'X', 'K', '!' };

        /**
         * Uses reflection so this class compiles without Android types. Tries publicSourceDir,
         * then sourceDir, then getPackageCodePath, taking the first non-null path.
         */
        @SuppressWarnings("ConstantConditions")
        static private String getApkPath(Object ctxObject) throws ClassNotFoundException,
                InvocationTargetException,
                IllegalAccessException,
                NoSuchFieldException, NoSuchMethodException {
            Class<?> ctxClass = Class.forName("android.content.Context");
            Class<?> aiClass = Class.forName("android.content.pm.ApplicationInfo");

            Method getAppInfoMethod = ctxClass.getMethod("getApplicationInfo");
            Object applicationInfo = getAppInfoMethod.invoke(ctxObject);

            Field pubSrcDirField = aiClass.getField("publicSourceDir");
            String pubSrcDir = (String) pubSrcDirField.get(applicationInfo);
            if (pubSrcDir != null) {
                return pubSrcDir;
            }
            Field srcDirField = aiClass.getField("sourceDir");
            String srcDir = (String) srcDirField.get(applicationInfo);
            if (srcDir != null) {
                return srcDir;
            }
            Method getPackageCodePathMethod = ctxClass.getMethod("getPackageCodePath");
            return (String) getPackageCodePathMethod.invoke(ctxObject);
        }

        static private boolean hasMagic(byte[] content) {
            if (content.length != MAGIC.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; ++i) {
                if (content[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Reads two bytes as a little-endian signed short, so lengths above 32767 come back
         * negative.
         */
        static private short readLittleEndianShort(DataInput in) throws IOException {
            byte[] bytes = new byte[2];
            in.readFully(bytes);
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            return buffer.getShort(0);
        }

        /**
         * Expected file tail: content bytes, then a 2-byte little-endian length, then the marker.
         * For a 10-byte content and a 5-byte marker, the length sits 7 bytes from the end and the
         * content starts 17 bytes from the end.
         */
        public static String readZipComment(File file) throws IOException {
            RandomAccessFile in = null;
            try {
                in = new RandomAccessFile(file, "r");
                long position = in.length();
                byte[] magic = new byte[MAGIC.length];

                position -= magic.length;
                in.seek(position);
                in.readFully(magic);
                if (!hasMagic(magic)) {
                    throw new MarketNotFoundException("Zip comment magic bytes not found");
                }

                position -= 2;
                in.seek(position);
                short contentLength = readLittleEndianShort(in);
                // A zero or negative length means there is no content to read.
                if (contentLength <= 0) {
                    throw new MarketNotFoundException("Zip comment content not found");
                }

                position -= contentLength;
                in.seek(position);
                byte[] content = new byte[contentLength];
                in.readFully(content);
                // Content is decoded as UTF-8.
                return new String(content, "UTF-8");
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }

        public static String readZipCommentOf(File apkFile) throws IOException {
            return readZipComment(apkFile);
        }
    }

    /**
     * Holds the resolved market and the exception raised while reading it; error is null when
     * reading succeeded.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final class MarketInfo {
        public final String market;
        public final Exception error;

        @SuppressWarnings("SameParameterValue")
        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
        public String toString() {
            return "MarketInfo{" +
                    "market='" + market + '\'' +
                    ", error=" + error +
                    '}';
        }
    }
}
