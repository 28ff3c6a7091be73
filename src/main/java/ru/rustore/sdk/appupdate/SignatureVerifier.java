/*
 * Decides whether an installed package is one of two known store packages carrying the expected
 * signing certificate. It looks up the expected SHA-256 hex string for the package name and reads
 * the package's signers through the PackageManager API that matches the device's SDK level. It
 * then hashes the first signer's certificate bytes and compares the hex forms ignoring case. An
 * unknown name, a missing package, no signers or any thrown exception each give false.
 */
package ru.rustore.sdk.appupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

public final class SignatureVerifier {
    public final Context context;

    public SignatureVerifier(Context context) {
        context.getClass();
        this.context = context;
    }

    public final boolean isTrustedInstaller(String packageName) {
        String hex;
        // Expected SHA-256 signing certificate hashes of the trusted store packages
        String trustedHash = (String) kotlin.collections.MapsKt.mapOf(
                new kotlin.Pair<>("ru.vk.store.qa",
                        "ede11cc1950c698f92325ffba8a7c1152943d6f19ea714e2496703050395edb8"),
                new kotlin.Pair<>("ru.vk.store", "661f20828ef780de0b79bc59f26a30864316355f30e4f91cfa14a20791839914")
        ).get(packageName);
        // An unknown or null package name skips the PackageManager lookup and returns false.
        if (trustedHash != null
                && packageName != null
        ) {
            try {
                int sdk = Build.VERSION.SDK_INT;
                // SigningInfo and GET_SIGNING_CERTIFICATES exist from API 28; older releases only
                // fill the signatures array requested with GET_SIGNATURES.
                PackageInfo packageInfo = sdk >= 28 ?
                        this.context.getPackageManager().getPackageInfo(
                                packageName, PackageManager.GET_SIGNING_CERTIFICATES
                        ) :
                        (this.context.getPackageManager().getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNATURES));
                Signature[] signatures = sdk >= 28 ?
                        (
                                packageInfo.signingInfo != null
                                        ? packageInfo.signingInfo.getApkContentsSigners()
                                        : null
                        )
                        : packageInfo.signatures;
                // Fall back to the signing certificate history when no current signers are reported
                if (sdk >= 28 && signatures == null) {
                    signatures = packageInfo.signingInfo != null
                            ? packageInfo.signingInfo.getSigningCertificateHistory()
                            : null;
                }

                // Only the first signer is hashed, so a package with several signers matches when
                // its first certificate matches.
                if (!(signatures == null || signatures.length == 0)) {
                    byte[] digestedSignature = MessageDigest
                            .getInstance("SHA-256")
                            .digest(signatures[0].toByteArray());
                    // A limit of -1 turns off truncation, so the "..." marker is never used.
                    // HexByteFormatter renders each byte, joined with no separator, prefix or
                    // suffix.
                    hex = kotlin.collections.ArraysKt.joinToString(
                            digestedSignature,
                            "", "", "", -1, "...",
                            HexByteFormatter.INSTANCE
                    );
                } else {
                    hex = null;
                }
            } catch (Exception e) {
                hex = null;
            }

            if (hex != null) {
                return trustedHash.equalsIgnoreCase(hex);
            }
        }
        return false;
    }
}
