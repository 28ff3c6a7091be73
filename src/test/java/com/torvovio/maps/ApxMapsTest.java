/*
 * Checks the map import and share flow under Robolectric. ApxMapImportActivity takes a map that is
 * opened, shared or picked. It trims the byte-order mark and surrounding newlines, and refuses
 * non-maps and padded large files. It saves the map in the import folder under a unique name and
 * records that name in a marker file. ApxMapShare serves outgoing maps read-only through a content
 * provider and chooses the import folder.
 */
package com.torvovio.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApxMapsTest {
	/**
	 * It starts with a byte-order mark and ends with a newline, and saved copies must have
	 * neither.
	 */
	private static final String MAP = "\uFEFF{\"objects\":[1,2]}\n";
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The sent list is static and shared by all tests, so each test starts with it empty.
		UnityPlayer.sent.clear();
	}

	/**
	 * Writes the text into the share folder and returns a provider URI with the name encoded, so
	 * Big Map.apxmap becomes Big%20Map.apxmap.
	 */
	private Uri shared(String name, String text) throws IOException {
		File f = new File(ApxMapShare.shareDir(context), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Uri.parse("content://" + ApxMapShare.authority(context) + "/" + Uri.encode(name));
	}

	private Activity open(Intent intent) {
		// The intent is aimed at the import activity, and create runs its handling of the intent.
		intent.setClass(context, ApxMapImportActivity.class);
		return Robolectric.buildActivity(ApxMapImportActivity.class, intent).create().get();
	}

	private String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void openedMapIsSavedUnderProviderNameAndGameStarts() throws IOException {
		Uri uri = shared("Big Map.apxmap", MAP);
		Activity first = open(new Intent(Intent.ACTION_VIEW, uri));
		// Opening the same URI twice must not overwrite, so the second copy gets the suffix (2).
		Activity second = open(new Intent(Intent.ACTION_VIEW, uri));
		File dir = ApxMapShare.importDir(context);
		assertEquals("{\"objects\":[1,2]}", read(new File(dir, "Big Map.json")));
		assertTrue(new File(dir, "Big Map (2).json").isFile());
		// The marker holds the latest import's name without its extension.
		assertEquals("Big Map (2)", read(new File(dir, ApxMapShare.MARKER)));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Big Map (2)"));
		// The first importer must launch the game activity, and both importers finish themselves.
		Intent game = shadowOf(first).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void sharedFileMapIsSavedUnderItsLastSegment() throws IOException {
		File src = new File(context.getCacheDir(), "dl.json");
		// A file URI names the copy after its last path segment, and the leading mark and newline
		// are trimmed before saving.
		Files.write(src.toPath(), ("\uFEFF\n" + MAP.substring(1)).getBytes(StandardCharsets.UTF_8));
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(src));
		open(send);
		assertEquals("{\"objects\":[1,2]}", read(new File(ApxMapShare.importDir(context), "dl.json")));
		assertEquals("dl", read(new File(ApxMapShare.importDir(context), ApxMapShare.MARKER)));
	}

	@Test
	public void nonMapsAndOversizedFilesAreRefused() throws IOException {
		// The same refusal text is expected after each rejected input below.
		String failure = "\u042D\u0442\u043E \u043D\u0435 \u0444\u0430\u0439\u043B \u043A\u0430\u0440\u0442\u044B TorvoVio";
		// A top-level array and an object without an objects key are both refused.
		open(new Intent(Intent.ACTION_VIEW, shared("a.json", "[\"objects\"]")));
		assertEquals(failure, ShadowToast.getTextOfLatestToast());
		open(new Intent(Intent.ACTION_VIEW, shared("b.json", "{\"tiles\":1}")));
		assertEquals(failure, ShadowToast.getTextOfLatestToast());
		// The padding makes the file 4 MiB plus the 13 prefix bytes, so it is refused even with an
		// objects key.
		char[] big = new char[4 * 1024 * 1024];
		Arrays.fill(big, ' ');
		open(new Intent(Intent.ACTION_VIEW, shared("c.json", "{\"objects\":1}" + new String(big))));
		assertEquals(failure, ShadowToast.getTextOfLatestToast());
		// A send intent with no stream is refused too.
		open(new Intent(Intent.ACTION_SEND));
		assertEquals(failure, ShadowToast.getTextOfLatestToast());
		String[] saved = ApxMapShare.importDir(context).list();
		// No refused input may leave a file behind in the import folder.
		assertEquals(0, saved.length);
	}

	@Test
	public void pickedMapReachesTheGameAndCancelSaysSo() throws IOException {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
		// The two names given here come back as the first two bar-separated fields of each message
		// sent to the game.
		ApxMapShare.pick(game, "MapEditor", "OnPicked");
		Intent pickIntent = shadowOf(game).getNextStartedActivity();
		Activity importer = Robolectric.buildActivity(ApxMapImportActivity.class, pickIntent).create().get();
		// The importer opens the system document picker for a result.
		Intent picker = shadowOf(importer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		shadowOf(importer).receiveResult(picker, Activity.RESULT_OK,
			new Intent().setData(shared("Island.apxmap", MAP)));
		// A picked map is reported as ok: followed by its name without the extension.
		assertEquals("MapEditor|OnPicked|ok:Island", UnityPlayer.sent.get(0));
		assertTrue(importer.isFinishing());

		Activity again = Robolectric.buildActivity(ApxMapImportActivity.class, pickIntent).create().get();
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
			Activity.RESULT_CANCELED, null);
		assertEquals("MapEditor|OnPicked|cancel", UnityPlayer.sent.get(1));
	}

	@Test
	public void sharedOutMapIsServedReadOnlyByTheProvider() throws Exception {
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
		File src = new File(context.getFilesDir(), "mine.json");
		Files.write(src.toPath(), ("\uFEFF\n" + MAP.substring(1)).getBytes(StandardCharsets.UTF_8));
		// share clears this leftover, leaving only the new file in the share folder.
		shared("old.json", "{}");
		assertEquals("", ApxMapShare.share(game, src.getPath(), "Mine.apxmap", "Share"));
		assertEquals(1, ApxMapShare.shareDir(context).list().length);

		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries read permission so that the receiving app can open the URI.
		assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI uses the share name, not the source file's name.
		assertEquals("content://com.torvovio.apx.apxmaps/Mine.apxmap", uri.toString());

		ContentResolver resolver = context.getContentResolver();
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Mine.apxmap", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// The served size equals the source file's length, so sharing trims nothing.
			assertEquals(src.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
		try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r")) {
			assertEquals(src.length(), fd.getStatSize());
		}
		// Only read mode is served, and a write request throws.
		assertThrows(SecurityException.class, () -> resolver.openFileDescriptor(uri, "w"));
		// An encoded ../ cannot reach outside the share folder, and an unknown name gives null.
		assertNull(resolver.query(Uri.parse("content://com.torvovio.apx.apxmaps/..%2Fx"), null, null, null, null));
		assertNull(resolver.query(Uri.parse("content://com.torvovio.apx.apxmaps/none.json"), null, null, null, null));
	}

	@Test
	public void importFolderIsTheChosenOneOrTheDefault() {
		File def = ApxMapShare.importDir(context);
		// By default, the import folder is two levels deep inside the app's external files folder.
		assertEquals("\u0421\u043A\u0430\u0447\u0430\u043D\u043D\u044B\u0435", def.getName());
		assertEquals("\u041a\u0430\u0440\u0442\u044B", def.getParentFile().getName());
		assertEquals(context.getExternalFilesDir(null), def.getParentFile().getParentFile());
		File chosen = new File(context.getFilesDir(), "maps/in");
		assertFalse(chosen.exists());
		// A chosen folder is returned from then on and exists by the time importDir returns it.
		ApxMapShare.setImportDir(context, chosen.getPath());
		assertEquals(chosen, ApxMapShare.importDir(context));
		assertTrue(chosen.isDirectory());
	}
}
