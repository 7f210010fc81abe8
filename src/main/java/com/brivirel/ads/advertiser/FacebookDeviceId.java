/*
 * Produces a stable hashed device id for test-device registration. The first call queries an
 * attribution content provider and MD5-hashes the Android id if present, otherwise the attribution
 * id, otherwise a random UUID. It stores the hex result in private preferences, and later calls
 * return the stored value. Even the random fallback therefore stays fixed until app data is
 * cleared.
 */
package com.brivirel.ads.advertiser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public class FacebookDeviceId {

    private static final Uri ATTRIBUTION_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    /**
     * Method to get hashed device id used in FAN AudienceNetwork
     */
    public static String getDeviceIdHash(Context context) {

        // An empty stored value is treated like a missing one and recomputed.
        String deviceIdHash = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", null);
        if (TextUtils.isEmpty(deviceIdHash)) {
            final AttributionInfo attributionInfo = queryAttributionInfo(context.getContentResolver());
            if (!TextUtils.isEmpty(attributionInfo.androidId)) {
                deviceIdHash = Md5Hasher.md5Hex(attributionInfo.androidId);
            } else if (!TextUtils.isEmpty(attributionInfo.aid)) {
                deviceIdHash = Md5Hasher.md5Hex(attributionInfo.aid);
            } else {
                deviceIdHash = Md5Hasher.md5Hex(UUID.randomUUID().toString());
            }
            context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).edit().putString("deviceIdHash", deviceIdHash).apply();
        }
        return deviceIdHash;
    }

    private static class AttributionInfo {
        String aid;
        String androidId;

        AttributionInfo(String aid, String androidId, boolean limitTracking) {
            this.aid = aid;
            this.androidId = androidId;
        }
    }

    /**
     * Any exception, a null cursor or an empty result yields an AttributionInfo with both ids
     * null, which sends the caller to the random UUID branch. The cursor is closed in every case.
     */
    private static AttributionInfo queryAttributionInfo(ContentResolver contentResolver) {
        Cursor c = null;
        try {
            String columnAid = "aid";
            String columnAndroidId = "androidid";
            String columnLimitAdTracking = "limit_tracking";
            String[] projection = new String[]{columnAid, columnAndroidId, columnLimitAdTracking};

            c = contentResolver.query(ATTRIBUTION_URI, projection, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    String aid = c.getString(c.getColumnIndex(columnAid));
                    String androidId = c.getString(c.getColumnIndex(columnAndroidId));
                    Boolean limitAdTracking = Boolean.valueOf(c.getString(c.getColumnIndex(columnLimitAdTracking)));
                    return new AttributionInfo(aid, androidId, limitAdTracking);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return new AttributionInfo(null, null, false);
    }

    private static class Md5Hasher {

        /**
         * Hashes the UTF-8 bytes and returns lowercase hex, or null if hashing throws.
         */
        public static String md5Hex(final String s) {
            try {
                final MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes("utf-8"));
                byte[] messageDigest = digest.digest();
                return toHex(messageDigest);
            } catch (Exception e) {
                return null;
            }
        }

        private static String toHex(final byte[] array) {
            final StringBuilder hexString = new StringBuilder();
            for (byte b : array) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
                // each byte yields exactly two digits. For example, byte 0x0A gives 266, then
                // "10a", then "0a".
                final String hex = Integer.toString((0xFF & b) + 0x100, 16).substring(1);
                hexString.append(hex);
            }
            return hexString.toString();
        }
    }
}
