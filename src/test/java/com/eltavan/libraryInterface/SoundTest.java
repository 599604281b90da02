/*
 * Tests the game's sound calls through hdNativeInterface on a freshly launched game. Streamed
 * sounds run on MediaPlayer channels addressed by the ids that PlaySound returns, and buffered
 * sounds go through SoundPool. The tests also check the ringer mode and music volume as reported
 * by the AudioManager.
 */
package com.eltavan.libraryInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.cytara.jewelsmine.GameHost;
import com.cytara.jewelsmine.JewelsMine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The game's sound calls through hdNativeInterface; test assets hold tick.ogg only. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * Every MediaPlayer created during the test, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private JewelsMine game;

    @Before
    public void launch() throws ReflectiveOperationException {
        // A 100 ms length lets the shadow players prepare, and it lets one-shots complete once the
        // looper advances past that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        game = GameHost.launch().get();
    }

    private MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    @Test
    public void streamedSoundPlaysTheOggOfAWavNameAndIsControlledById() {
        // Asking for a .wav name must play the tick.ogg asset with a loop flag of 1. The volume
        // lands on the player, and the returned id then controls volume, pause, resume and stop,
        // where stop ends the player.
        int id = hdNativeInterface.PlaySound("tick.wav", 1, 0.5f);
        MediaPlayer player = lastPlayer();
        assertTrue(player.isPlaying());
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

        hdNativeInterface.SetVolume(id, 0.25f);
        assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0f);
        hdNativeInterface.PauseSound(id);
        assertFalse(player.isPlaying());
        hdNativeInterface.ResumeSound(id);
        assertTrue(player.isPlaying());
        hdNativeInterface.StopSound(id);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A file that cannot be found gives id 0.
        assertEquals(0, hdNativeInterface.PlaySound("missing.wav", 0, 1f));
    }

    @Test
    public void allFourChannelsBusyAnswerZeroUntilAOneShotCompletesAndResumeLeavesItDone() {
        HashSet<Integer> ids = new HashSet<>();
        // Filling every channel with one-shots must give distinct ids that are not 0, and one more
        // request must get 0.
        for (int n = 0; n < hdSoundPlayer.MediaPlayer_ChannelCount; ++n)
            ids.add(hdNativeInterface.PlaySound("tick.wav", 0, 1f));
        assertEquals(hdSoundPlayer.MediaPlayer_ChannelCount, ids.size());
        assertFalse(ids.contains(0));
        assertEquals(0, hdNativeInterface.PlaySound("tick.wav", 0, 1f));

        // Advancing 200 ms, past the 100 ms length, completes every one-shot. OnGameResume must
        // not restart a finished player, and the freed channel takes a new sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        hdSoundPlayer.GetInstance().OnGameResume();
        assertFalse(lastPlayer().isPlaying());
        assertNotEquals(0, hdNativeInterface.PlaySound("tick.wav", 0, 1f));
    }

    @Test
    public void bufferedSoundLoadsOnPlayAndOnlyALoopGetsAnId() {
        // Robolectric's SoundPool hands out stream 1.
        assertEquals(0x10000 + 1, hdNativeInterface.PlayBufferedSound("tick.wav", 1, 1f));
        hdNativeInterface.LoadBufferedSoundFile("tick.wav");
        assertEquals(0, hdNativeInterface.PlayBufferedSound("tick.wav", 0, 1f));
        assertEquals(0, hdNativeInterface.PlayBufferedSound("missing.wav", 1, 1f));
    }

    @Test
    public void silentModeAndVolumeRatioFollowTheAudioManager() {
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        hdSoundPlayer sound = hdSoundPlayer.GetInstance();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The ratio is the current music volume over the stream maximum, for example 5 / 15 ≈
        // 0.333 when the maximum is 15.
        assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), sound.GetAudioManagerVolumeRatio(), 1e-6f);

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(sound.IsSlientMode());
        // Silent mode holds in the vibrate and silent ringer modes, and also in normal mode once
        // the music volume is 0.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(sound.IsSlientMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(sound.IsSlientMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(sound.IsSlientMode());
    }
}
