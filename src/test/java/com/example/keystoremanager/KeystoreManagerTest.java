/*
 * Checks KeystoreManager under Robolectric with a keystore provider installed before each test.
 * Strings round-trip through encryptData and decryptData across instances that share one stored
 * key, and changing a single bit makes decryption fail.
 */
package com.example.keystoremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.torvovio.host.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.BadPaddingException;

@RunWith(RobolectricTestRunner.class)
public class KeystoreManagerTest {
	private Context context;

	@Before
	public void setUp() {
		AndroidKeyStoreProvider.install();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void encryptsAndDecryptsWithOneKeyAcrossInstances() throws Exception {
		KeystoreManager first = new KeystoreManager(context);
		String a = first.encryptData("map token");
		String b = first.encryptData("другой текст");
		// Encrypting the same text twice gives different output, so repeated ciphertexts cannot be
		// matched.
		assertNotEquals(a, first.encryptData("map token"));
		KeystoreManager second = new KeystoreManager(context);
		assertEquals("map token", second.decryptData(a));
		assertEquals("другой текст", second.decryptData(b));
		// The second manager reuses the one key instead of adding another.
		assertEquals(1, second.keyStore.size());
	}

	@Test
	public void alteredDataFailsToDecrypt() throws Exception {
		KeystoreManager manager = new KeystoreManager(context);
		byte[] raw = android.util.Base64.decode(manager.encryptData("secret"), android.util.Base64.DEFAULT);
		// One bit is flipped in the last byte of the decoded output, which decryption must reject
		// rather than return altered text.
		raw[raw.length - 1] ^= 1;
		String altered = android.util.Base64.encodeToString(raw, android.util.Base64.DEFAULT);
		assertThrows(BadPaddingException.class, () -> manager.decryptData(altered));
	}
}
