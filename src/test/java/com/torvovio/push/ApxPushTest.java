/*
 * Robolectric tests drive the app's push handling end to end. Intents reach ApxFirebaseService and
 * ApxRuStoreService the way the platform starts them, and results are read back from the shadow
 * NotificationManager and from the messages recorded in UnityPlayer.sent. ApxPushBridge is checked
 * for token fetches before and after each push client is set up, for Firebase configuration, and
 * for the notification permission on both sides of API 33. ApxPushNotifier is checked for its
 * channel set and for routing kinds to channels.
 */
package com.torvovio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvovio.apx.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vk.push.pushsdk.ipc.PushService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import ru.rustore.sdk.pushclient.PushClientInitProvider;
import ru.rustore.sdk.pushclient.RuStorePushClient;
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService;

@RunWith(RobolectricTestRunner.class)
public class ApxPushTest {
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// UnityPlayer.sent is static and outlives a test, so it is emptied here; the exact-list
		// assertions below would otherwise also see earlier tests' messages.
		UnityPlayer.sent.clear();
	}

	/**
	 * Builds a messaging-event intent from alternating key and value strings, so fcmPush("kind",
	 * "boss") adds the single extra kind=boss. An odd number of entries throws
	 * ArrayIndexOutOfBoundsException when the missing value is read.
	 */
	private static Intent fcmPush(String... entries) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (int i = 0; i < entries.length; i += 2) intent.putExtra(entries[i], entries[i + 1]);
		return intent;
	}

	private static void deliver(Class<? extends android.app.Service> service, Intent intent) {
		// Runs onCreate and then onStartCommand with the given intent, the path a real delivery
		// takes. A fresh service instance is built for every call.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	private List<Notification> posted() {
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void firebaseDataPushPostsNotificationOnItsChannel() {
		// Only the first of the three deliveries carries a title. The kind-only push and the push
		// with no extras post nothing, so exactly one notification is expected. Its kind "boss"
		// selects apx_boss, and its tap intent opens UnityPlayerActivity.
		deliver(ApxFirebaseService.class, fcmPush("title", "Boss", "body", "Awake", "kind", "boss", "from", "123"));
		deliver(ApxFirebaseService.class, fcmPush("kind", "boss"));
		deliver(ApxFirebaseService.class, new Intent("com.google.firebase.MESSAGING_EVENT"));

		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		assertEquals("apx_boss", n.getChannelId());
		assertEquals("Boss", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.ic_stat_apx, n.getSmallIcon().getResId());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void secondServicePushPostsSameNotification() {
		// Resolving the RuStore action within this package confirms that the manifest routes it to
		// ApxRuStoreService before any push is sent.
		Intent intent = new Intent(RuStoreMessagingService.ACTION).setPackage(app.getPackageName());
		ComponentName resolved = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.getComponentName();
		assertEquals(ApxRuStoreService.class.getName(), resolved.getClassName());
		Bundle data = new Bundle();
		data.putString("title", "Lot sold");
		data.putString("kind", "economy");
		// The data bundle travels under EXTRA_DATA. The second delivery, with an empty bundle,
		// adds nothing, which leaves one notification on apx_economy.
		deliver(ApxRuStoreService.class, intent.putExtra(RuStoreMessagingService.EXTRA_DATA, data));
		deliver(ApxRuStoreService.class, new Intent(RuStoreMessagingService.ACTION).putExtra(RuStoreMessagingService.EXTRA_DATA, new Bundle()));

		assertEquals(1, posted().size());
		assertEquals("apx_economy", posted().get(0).getChannelId());
		assertEquals("Lot sold", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void newTokensOfBothServicesReachTheGame() {
		// Each service forwards its new token to the game under its own method name, in delivery
		// order: f1 first, then r1.
		deliver(ApxFirebaseService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "f1"));
		deliver(ApxRuStoreService.class, new Intent(RuStoreMessagingService.ACTION).putExtra(RuStoreMessagingService.EXTRA_TOKEN, "r1"));

		assertEquals(List.of("PushManager|OnFcmToken|f1", "PushManager|OnRuStoreToken|r1"), UnityPlayer.sent);
	}

	@Test
	public void fcmTokenAfterFirebaseSetUp() throws Exception {
		// Before Firebase is configured, the fetch still answers, with an empty token.
		ApxPushBridge.fetchFcmToken();
		assertEquals(List.of("PushManager|OnFcmToken|"), UnityPlayer.sent);

		// initFirebase rejects an empty API key, a null app id and an empty project id. An empty
		// storage bucket is accepted and ends up as null. The later call returns true but leaves
		// the first configuration in place, so the project id stays proj.
		assertFalse(ApxPushBridge.initFirebase(app, "", "1:app", "proj", null));
		assertFalse(ApxPushBridge.initFirebase(app, "key", null, "proj", null));
		assertFalse(ApxPushBridge.initFirebase(app, "key", "1:app", "", "bucket"));
		assertTrue(ApxPushBridge.initFirebase(app, "key", "1:app", "proj", ""));
		assertTrue(ApxPushBridge.initFirebase(app, "other", "2:app", "other", "b"));
		assertEquals("proj", FirebaseApp.getInstance().getOptions().getProjectId());
		assertNull(FirebaseApp.getInstance().getOptions().getStorageBucket());

		UnityPlayer.sent.clear();
		ApxPushBridge.fetchFcmToken();
		ApxPushBridge.fetchFcmToken();
		// The fetches finish on FirebaseMessaging's init executor. A countdown queued after them,
		// awaited for up to 10 seconds, lets both results arrive before they are counted. Both
		// report the same token, which starts with the project id and a colon.
		CountDownLatch drained = new CountDownLatch(1);
		FirebaseMessaging.getInstance().initExecutor.execute(drained::countDown);
		assertTrue(drained.await(10, TimeUnit.SECONDS));
		assertEquals(2, UnityPlayer.sent.size());
		assertTrue(UnityPlayer.sent.get(0).startsWith("PushManager|OnFcmToken|proj:"));
		assertEquals(UnityPlayer.sent.get(0), UnityPlayer.sent.get(1));
	}

	@Test
	public void ruStoreTokenFromThePushService() {
		// Running the init provider sets up the RuStore client. With no store package installed,
		// the fetch still answers with an empty token.
		Robolectric.setupContentProvider(PushClientInitProvider.class);
		assertTrue(RuStorePushClient.INSTANCE.isInitialized());
		ApxPushBridge.fetchRuStoreToken();
		assertEquals(List.of("PushManager|OnRuStoreToken|"), UnityPlayer.sent);

		// Registers the store package and its push service under the action the client binds to.
		// bindService is then made to connect synchronously, so each fetch reports before it
		// returns.
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo host = new PackageInfo();
		host.packageName = "ru.vk.store";
		packages.installPackage(host);
		ComponentName service = new ComponentName("ru.vk.store", "com.vk.push.pushsdk.ipc.PushService");
		packages.addServiceIfNotPresent(service);
		packages.addIntentFilterForService(service, new IntentFilter("com.vk.push.PUSH_SERVICE"));
		shadowOf(app).setComponentNameAndServiceForBindService(service,
				Robolectric.buildService(PushService.class).create().get().onBind(null));
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
		ApxPushBridge.fetchRuStoreToken();
		ApxPushBridge.fetchRuStoreToken();
		assertEquals(3, UnityPlayer.sent.size());
		assertNotEquals("PushManager|OnRuStoreToken|", UnityPlayer.sent.get(1));
		assertEquals(UnityPlayer.sent.get(1), UnityPlayer.sent.get(2));

		// Removing the project id from this app's meta-data and rerunning the provider leaves the
		// client uninitialized. The fetch then falls back to an empty token.
		packages.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove(PushClientInitProvider.PROJECT_ID_KEY);
		Robolectric.setupContentProvider(PushClientInitProvider.class);
		assertFalse(RuStorePushClient.INSTANCE.isInitialized());
		ApxPushBridge.fetchRuStoreToken();
		assertEquals("PushManager|OnRuStoreToken|", UnityPlayer.sent.get(3));
	}

	@Test
	public void permissionAskedFromApi33WithChannelsFirst() {
		// At the default API level the permission starts missing. The request first creates the
		// three channels and then asks for POST_NOTIFICATIONS.
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertFalse(ApxPushBridge.hasNotificationPermission(activity));
		ApxPushBridge.requestNotificationPermission(activity);
		assertEquals(3, manager.getNotificationChannels().size());
		assertEquals(Manifest.permission.POST_NOTIFICATIONS,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		assertTrue(ApxPushBridge.hasNotificationPermission(activity));
	}

	@Test
	public void belowApi33PermissionIsAlwaysGranted() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field shared by all tests, so the finally block restores it even
		// when an assertion fails.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		try {
			Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
			assertTrue(ApxPushBridge.hasNotificationPermission(activity));
			ApxPushBridge.requestNotificationPermission(activity);
			assertNull(shadowOf(activity).getLastRequestedPermission());
			assertEquals(3, manager.getNotificationChannels().size());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void ensureChannelsLeavesAnExistingChannel() {
		// A pre-existing apx_boss channel keeps its old name and low importance, while the other
		// two channels are added, for three in total.
		manager.createNotificationChannel(new NotificationChannel("apx_boss", "Old", NotificationManager.IMPORTANCE_LOW));
		ApxPushNotifier.ensureChannels(app);
		assertEquals(3, manager.getNotificationChannels().size());
		assertEquals("Old", manager.getNotificationChannel("apx_boss").getName());
		assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("apx_boss").getImportance());
	}

	@Test
	public void otherKindsGoToTheSocialChannel() {
		// Neither call lands on the boss channel; both notifications go to apx_social.
		ApxPushNotifier.show(app, "a", null, "Boss");
		ApxPushNotifier.show(app, null, "b", null);
		List<String> channels = new ArrayList<>();
		for (Notification n : posted()) channels.add(n.getChannelId());
		assertEquals(List.of("apx_social", "apx_social"), channels);
	}

	@Test
	public void serviceKeysAreFilteredFromFirebaseData() {
		Intent intent = fcmPush("google.message_id", "m", "gcm.n.e", "1", "from", "123", "message_type", "x",
				"collapse_key", "k", "title", "T").putExtra("count", 3);
		// Calling onMessageReceived directly lets the test read the message's data afterwards.
		// Only title=T remains.
		RemoteMessage message = new RemoteMessage(intent.getExtras());
		Robolectric.buildService(ApxFirebaseService.class).create().get().onMessageReceived(message);
		assertEquals(java.util.Map.of("title", "T"), message.data);

		// A push with only service keys posts nothing, so the count stays at the one notification
		// from the direct call above.
		deliver(ApxFirebaseService.class, fcmPush("google.message_id", "m", "from", "123"));
		assertEquals(1, posted().size());
	}
}
