// Stand-in for the maker's AB-config SDK service com.cpcphone.abtestcenter.AbtestCenterService. There is no
// AB server here: send() answers, on the main thread, with the JSON data file abtest_answer.json kept beside
// this class (read from the classpath, else from stubs/ under the working directory). saveAbTestInfo records
// what it is given.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.request.THttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AbtestCenterService {
    private static boolean debug;
    /** "productId,testId,abtestId,filterId" of the last saveAbTestInfo call. */
    public static String lastSavedInfo;
    private final Builder builder;

    private AbtestCenterService(Builder builder) {
        this.builder = builder;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void saveAbTestInfo(Context context, int productId, int testId, int abtestId, int filterId) {
        lastSavedInfo = productId + "," + testId + "," + abtestId + "," + filterId;
    }

    public String getRequestUrl() throws ParamException {
        if (builder.testIds == null || builder.testIds.length == 0) {
            throw new ParamException("no test ids");
        }
        return "abtest-stand-in:?ids=" + Arrays.toString(builder.testIds) + "&pid=" + builder.productId
                + "&channel=" + builder.channel + "&cv=" + builder.clientVersion + "&country=" + builder.country;
    }

    public void send(final ResultCallback callback) throws ParamException {
        final THttpRequest request = new THttpRequest(getRequestUrl());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String answer = readAnswer();
                if (answer == null) {
                    callback.onFailure(request, -1);
                } else {
                    callback.onResponse(answer);
                }
            }
        });
    }

    private static String readAnswer() {
        InputStream resource = AbtestCenterService.class.getResourceAsStream("abtest_answer.json");
        try (InputStream in = resource != null ? resource
                : new FileInputStream("stubs/com/cpcphone/abtestcenter/abtest_answer.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public interface ResultCallback {
        void onResponse(String response);

        void onError(THttpRequest request, String errorMessage, int resultCode);

        void onFailure(THttpRequest request, int resultCode);
    }

    public static class Builder {
        int[] testIds;
        int channel;
        int productId;
        int clientVersion;
        String country;
        String gaId;
        String userType;
        Entrance entrance;
        int installDays;
        int testUser;
        String userFrom;
        boolean enabled;

        public Builder testIds(int[] ids) {
            testIds = ids;
            return this;
        }

        public Builder channel(int value) {
            channel = value;
            return this;
        }

        public Builder productId(int value) {
            productId = value;
            return this;
        }

        public Builder clientVersion(int value) {
            clientVersion = value;
            return this;
        }

        public Builder country(String value) {
            country = value;
            return this;
        }

        public Builder gaId(String value) {
            gaId = value;
            return this;
        }

        public Builder userType(String value) {
            userType = value;
            return this;
        }

        public Builder entrance(Entrance value) {
            entrance = value;
            return this;
        }

        public Builder installDays(int value) {
            installDays = value;
            return this;
        }

        public Builder testUser(int value) {
            testUser = value;
            return this;
        }

        public Builder userFrom(String value) {
            userFrom = value;
            return this;
        }

        public Builder userFrom(int value) {
            return userFrom(String.valueOf(value));
        }

        public Builder enabled(boolean value) {
            enabled = value;
            return this;
        }

        public AbtestCenterService build(Context context) {
            return new AbtestCenterService(this);
        }

        public enum Entrance {
            MAIN_PACKAGE
        }
    }
}
