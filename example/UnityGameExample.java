/*
 * Plays the game and the person against the plug-in in one run: a share, the picker and the
 * speaker check, printing what each step yields. A plain Activity stands for the game and is set
 * as UnityPlayer.currentActivity before any plug-in call, because the share launch starts its
 * activity from that activity. Every share setter runs before LaunchAndroidNativeShareActivity.
 * The started intent is then given to a built AndroidNativeShareActivity, whose chooser, pick
 * broadcast and result are played out by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.norvenia.dkksmph.CriAtomMicUnity;
import com.unity3d.player.UnityPlayer;

import jp.co.telribex.SPKDAM.AndroidNativeShare;
import jp.co.telribex.SPKDAM.AndroidNativeShareActivity;
import jp.co.telribex.SPKDAM.PickerViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Plays the game's part, and the person's taps, against the plug-in: a share, the picker and the
 * speaker check. Run with: mvn test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample
{
	@Test
	public void play() throws Exception
	{
		// Sends Log output to the console, so the stub's UnitySendMessage lines under tag "Unity"
		// show up next to the printed steps.
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;

		// 1. Share a picture, with one share app installed
		File image = new File(game.getFilesDir(), "screenshot.png");
		try (FileOutputStream out = new FileOutputStream(image))
		{
			// The file only has to exist with some content for the share to point at; the bytes
			// are not a whole picture.
			out.write(new byte[] { (byte)0x89, 'P', 'N', 'G' });
		}
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.facebook.katana";
		app.activityInfo.name = "com.facebook.katana.ShareActivity";
		// Registers one app for ACTION_SEND with image/png. Without it the share activity finds no
		// target, tells the game false and closes without opening a chooser.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/png"), app);

		AndroidNativeShare.SetText("I reached level 5!");
		AndroidNativeShare.SetSubject("My score");
		AndroidNativeShare.SetMimeType("image/png");
		AndroidNativeShare.SetImagePath(image.getPath());
		AndroidNativeShare.SetGameObjectName("ShareManager");
		AndroidNativeShare.SetMethodName("OnShareResult");
		AndroidNativeShare.LaunchAndroidNativeShareActivity();

		// Only create() runs on the share activity, and that is enough for it to start the chooser
		// for a result.
		Activity share = Robolectric.buildActivity(AndroidNativeShareActivity.class,
				shadowOf(game).getNextStartedActivity()).create().get();
		// The chooser wraps the real send intent in EXTRA_INTENT, which holds the text, subject,
		// type and stream.
		Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("Share sheet opened for: " + send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The person picks the app in the share sheet and shares
		share.sendBroadcast(new Intent(share, AndroidNativeShareActivity.ChooseReceiver.class)
				.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName(app.activityInfo.packageName, app.activityInfo.name)));
		// Idling the main looper delivers the pick broadcast to ChooseReceiver before the result
		// arrives, so the chosen app is known when the result is handled.
		shadowOf(Looper.getMainLooper()).idle();
		// With the registered package picked and RESULT_OK, the game is told
		// ShareManager.OnShareResult(true) and the activity finishes.
		shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
		System.out.println("Share activity closed: " + share.isFinishing());

		// 2. The picker
		PickerViewNative picker = new PickerViewNative();
		// create comes before addItem because items added before create are dropped.
		picker.create(game);
		picker.addItem("Easy");
		picker.addItem("Normal");
		picker.addItem("Hard");
		picker.showPickerView(1, "Difficulty", game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping index 2 picks "Hard". It marks the picker as selected and closes the dialog.
		shadowOf(dialog).clickOnItem(2);
		System.out.println("Picker: selected " + picker.isSelected() + ", index " + picker.getSelectedIndex());

		// 3. The speaker check
		CriAtomMicUnity mic = new CriAtomMicUnity();
		// Before any output device is set, the check already reports the built-in speaker.
		mic.Create(game);
		AudioManager audioManager = (AudioManager)game.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audioManager).setOutputDevices(Arrays.asList(
				AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
		System.out.println("Built-in speaker: " + mic.IsUsingBuiltInSpeaker());
		// A wired headset next to the speaker turns the answer to false, even though the speaker
		// is still listed.
		shadowOf(audioManager).setOutputDevices(Arrays.asList(
				AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(),
				AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
		System.out.println("Built-in speaker with a headset plugged in: " + mic.IsUsingBuiltInSpeaker());
		mic.Destroy();
	}
}
