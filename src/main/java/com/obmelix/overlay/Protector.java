package com.obmelix.overlay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** The integrity gate: the app's assets and signing certificate against their expected digests. */
public final class Protector {

    /** SHA-256 over the app's top-level asset files, in the order the asset manager lists them. */
    public static boolean nativeVerifyAssets(AssetManager assets) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (String name : assets.list("")) {
                try (InputStream in = assets.open(name)) {
                    for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
                } catch (IOException directory) {
                    // folders are listed too, and cannot be opened
                }
            }
            return isExpected(digest.digest());
        } catch (Exception e) {
            return false;
        }
    }

    /** Every signing certificate of the app must have the expected SHA-256 digest. */
    public static boolean verifyApkSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) return false;
            for (Signature signature : signatures) {
                if (!isExpected(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()))) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A digest against the expected one, which is hidden like the app's other strings. */
    private static boolean isExpected(byte[] digest) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString().equals(Strings.StringDecoder.decode("", ""));
    }
}
