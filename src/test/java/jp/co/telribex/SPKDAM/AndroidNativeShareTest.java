/*
 * Tests the share plug-in from the game's setters, through AndroidNativeShareActivity's chooser,
 * to the message sent back to the game. share() plays the game's side and leaves the built
 * activity and its chooser in fields for the other helpers. pickAndReturn() plays the person's
 * pick and the result, and told() reads the last line the UnityPlayer stub logged under "Unity".
 * The tests pin which pick and result give true, and that no message goes out without a game
 * object name.
 */
package jp.co.telribex.SPKDAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeShareTest
{
	/**
	 * Both fields are set by share(); chooser stays null when no share app was registered.
	 */
	private AndroidNativeShareActivity activity;
	private Intent chooser;

	/** FileProvider caches its roots per authority, and each test has another files folder. */
	@Before
	public void clearFileProviderCache()
	{
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	/** Does the game's part: sets the values and launches the share, with or without a share app. */
	private void share(String gameObjectName, boolean appInstalled)
	{
		// Each share builds a new game activity, so one test can share several times.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		if (appInstalled)
		{
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.facebook.katana";
			info.activityInfo.name = "Share";
			shadowOf(game.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_SEND).setType("image/png"), info);
		}
		AndroidNativeShare.SetText("text");
		AndroidNativeShare.SetSubject("subject");
		AndroidNativeShare.SetMimeType("image/png");
		// The file is never written; only its path matters, mapped here to a content URI.
		AndroidNativeShare.SetImagePath(new File(game.getFilesDir(), "shot.png").getPath());
		AndroidNativeShare.SetGameObjectName(gameObjectName);
		AndroidNativeShare.SetMethodName("OnShared");
		AndroidNativeShare.LaunchAndroidNativeShareActivity();

		Intent started = shadowOf(game).getNextStartedActivity();
		activity = Robolectric.buildActivity(AndroidNativeShareActivity.class, started).create().get();
		// With no app installed no chooser is started, so there is nothing to read.
		chooser = appInstalled ? shadowOf(activity).getNextStartedActivityForResult().intent : null;
	}

	/** The person picks an app in the share sheet, then the share ends with resultCode. */
	private String pickAndReturn(String packageName, int resultCode)
	{
		// A null package skips the broadcast, so the activity handles the result with no app
		// picked.
		if (packageName != null)
		{
			activity.sendBroadcast(new Intent(activity, AndroidNativeShareActivity.ChooseReceiver.class)
					.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName(packageName, "Share")));
			// Delivers the broadcast before the result, in the order a real share sheet gives.
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(activity).receiveResult(chooser, resultCode, null);
		assertTrue(activity.isFinishing());
		return told();
	}

	private static String told()
	{
		// Logs pile up across shares within one test, so only the last line answers the latest
		// share.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// null when nothing was logged, as when the game object name is empty.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void shareOpensChooserWithSendIntent()
	{
		share("Game", true);

		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", send.getType());
		// For "shot.png" in the files folder the stream becomes this content URI under the
		// fileprovider authority.
		assertEquals("content://jp.co.telribex.SPKDAM.fileprovider/files/shot.png",
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void shareResultTellsGameByPickedApp()
	{
		share("Game", true);
		// The registered package counts as shared even when the result is RESULT_CANCELED.
		assertEquals("Game.OnShared(true)", pickAndReturn("com.facebook.katana", Activity.RESULT_CANCELED));
		share("Game", true);
		// The second package counts only with RESULT_OK, as the next line shows.
		assertEquals("Game.OnShared(true)", pickAndReturn("com.twitter.android", Activity.RESULT_OK));
		share("Game", true);
		assertEquals("Game.OnShared(false)", pickAndReturn("com.twitter.android", Activity.RESULT_CANCELED));
		share("Game", true);
		assertEquals("Game.OnShared(false)", pickAndReturn("com.example.mail", Activity.RESULT_OK));
		share("Game", true);
		// With no pick, RESULT_OK alone gives false on a default device.
		assertEquals("Game.OnShared(false)", pickAndReturn(null, Activity.RESULT_OK));
		// The manufacturer stays set for the rest of this test; with it, a share with no pick now
		// gives true.
		ShadowBuild.setManufacturer("HUAWEI");
		share("Game", true);
		assertEquals("Game.OnShared(true)", pickAndReturn(null, Activity.RESULT_OK));
	}

	@Test
	public void shareResultWithoutGameObjectTellsNothing()
	{
		// An empty game object name means no message is logged at all, even for a pick that would
		// give true.
		share("", true);
		assertEquals(null, pickAndReturn("com.facebook.katana", Activity.RESULT_OK));
	}

	@Test
	public void shareWithoutAppTellsFalseAndCloses()
	{
		share("Game", false);
		// Without a share app the false message goes out during create, with no pick or result.
		assertEquals("Game.OnShared(false)", told());
		assertTrue(activity.isFinishing());
	}
}
