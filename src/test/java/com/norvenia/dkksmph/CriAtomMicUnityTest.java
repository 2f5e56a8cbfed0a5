/*
 * Checks that CriAtomMicUnity reports the built-in speaker while nothing else is an output device.
 * It stops once a wired headset joins, and after Destroy it reports the speaker again.
 */
package com.norvenia.dkksmph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CriAtomMicUnityTest {

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void builtInSpeakerUntilHeadsetIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        CriAtomMicUnity mic = new CriAtomMicUnity();
        mic.Create(context);
        // With no output devices set yet, the answer is already true.
        assertTrue(mic.IsUsingBuiltInSpeaker());

        shadowOf(audioManager).setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        assertTrue(mic.IsUsingBuiltInSpeaker());

        shadowOf(audioManager).setOutputDevices(Arrays.asList(
                device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), device(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
        assertFalse(mic.IsUsingBuiltInSpeaker());

        mic.Destroy();
        // The headset is still set here, yet after Destroy the answer is true again.
        assertTrue(mic.IsUsingBuiltInSpeaker());
    }
}
