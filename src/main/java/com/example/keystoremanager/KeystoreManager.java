/*
 * Encrypts and decrypts strings with an AES-256 GCM key held in the Android Keystore under the
 * alias secureKey. The constructor loads the keystore and generates the key only if the alias is
 * absent, so every instance and every app launch uses the same key. encryptData returns Base64 of
 * the IV followed by the ciphertext and tag, and decryptData splits that layout back apart, so its
 * output can be read only with this key.
 */
package com.example.keystoremanager;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeystoreManager {
    public final KeyStore keyStore;

    public KeystoreManager(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore has no backing file, so it is loaded with a null parameter.
        keyStore.load(null);

        // Проверка на наличие ключа и его создание при необходимости
        if (!keyStore.containsAlias("secureKey")) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    "secureKey", // Название ключа
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT) // Разрешение шифрования и дешифрования
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM) // Использование режима блока GCM
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE) // Отключение дополнения
                    .setKeySize(256) // Размер ключа
                    .build());
            keyGenerator.generateKey(); // Генерация нового ключа
        }
    }

    public String decryptData(String encryptedData) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Декодирование зашифрованных данных
        byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);

        // Извлечение IV и зашифрованных данных
        byte[] iv = Arrays.copyOfRange(decodedData, 0, 12);
        // The first 12 bytes are the IV written by encryptData. Input shorter than 12 decoded
        // bytes makes this copy throw ArrayIndexOutOfBoundsException.
        byte[] encryptedBytes = Arrays.copyOfRange(decodedData, 12, decodedData.length);

        // Настройка расшифрования
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag length matches the GCM default used for encryption. Altered data, an
        // altered IV or a different key makes doFinal throw AEADBadTagException, a kind of
        // BadPaddingException.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        SecretKey secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry("secureKey", null)).getSecretKey();
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

        // Расшифровка данных
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        // Bytes are decoded with the platform default charset, the same one getBytes uses in
        // encryptData.
        return new String(decryptedBytes);
    }

    public String encryptData(String data) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Настройка шифрования
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKey secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry("secureKey", null)).getSecretKey();
        // No IV is given, so the cipher generates a fresh one on each call; it must be read back
        // and stored with the output, or the text cannot be decrypted.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        // Получение IV и шифрование данных
        byte[] iv = cipher.getIV();
        byte[] encryptedBytes = cipher.doFinal(data.getBytes());

        // Объединение IV и зашифрованных данных
        byte[] combined = new byte[iv.length + encryptedBytes.length];
        System.arraycopy(iv, 0, combined, 0, iv.length);
        // Example: a 5-byte string gives 12 IV bytes, 5 ciphertext bytes and a 16-byte tag, 33
        // bytes in all, which encode to 44 Base64 characters.
        System.arraycopy(encryptedBytes, 0, combined, iv.length, encryptedBytes.length);

        // Кодирование в Base64
        return Base64.encodeToString(combined, Base64.DEFAULT);
    }
}
