/*
 * Robolectric tests that launch the game activity through GameHost and drive it by hand: renderer
 * callbacks stand in for the GL thread, and touch, key, lifecycle and Natives calls come from the
 * test. Results are read from the window flags, the view tree, the AudioManager, started intents
 * and the log. GameHost.nativeCalls lists the "native-lib" log messages in order, so each expected
 * list is the exact sequence of game calls. Each test starts with GameHost.launch, which resets
 * the sound player singleton and the surface's initialized flag before building a new activity.
 */
package com.cytara.jewelsmine;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eltavan.libraryInterface.hdNativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JewelsMineTest {
    /**
     * Counts only log entries under the tag whose message matches exactly, so a message logged
     * twice counts as 2.
     */
    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    /**
     * The banner is the first child of the banner container, and the tests expect the ad view
     * there.
     */
    private static View banner(JewelsMine game) {
        return ((FrameLayout) game.findViewById(R.id.homer_banner_container)).getChildAt(0);
    }

    @Test
    public void launchShowsGameViewAndLoadsBannerAfterConsent() throws Exception {
        JewelsMine game = GameHost.launch().get();

        assertTrue(new File(game.mFilePath).isDirectory());
        int flags = FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON;
        // Masking with both flags checks that fullscreen and keep-screen-on are both set and
        // ignores any other window flag.
        assertEquals(flags, game.getWindow().getAttributes().flags & flags);
        assertEquals(game.mResourcePath, hdNativeInterface.GetSdcardPath());
        assertEquals(game.mFilePath, hdNativeInterface.GetFilePath());
        assertSame(game.m_hdSurfaceView, ((LinearLayout) game.findViewById(R.id.scene1Holder)).getChildAt(0));
        View banner = banner(game);
        assertEquals(GBAdManager.instance.GetBannerHeight(), banner.getHeight());
        assertEquals(1, count("GBAdManager", "BannerAds_onAdLoaded"));
    }

    /**
     * Runs one frame, then sends a second onSurfaceCreated. The game must be initialized once,
     * resumed, and updated once, and the recreated surface must bring only OnReloadOpenglObjects,
     * not a second OnGameInitialize.
     */
    @Test
    public void rendererInitializesOnceThenResumesUpdatesAndReloads() throws Exception {
        JewelsMine game = GameHost.launch().get();
        GLSurfaceView.Renderer renderer = GameHost.startSurface(game, 1);
        renderer.onSurfaceCreated(null, null);

        // Builds "width height bannerHeight". For a 480x800 view with a 75 px banner, the first
        // call must read "OnGameInitialize 480 800 75 1".
        String size = game.m_hdSurfaceView.getWidth() + " " + game.m_hdSurfaceView.getHeight() + " "
                + GBAdManager.instance.GetBannerHeight();
        assertEquals(Arrays.asList("OnGameInitialize " + size + " 1", "OnGameResume " + size, "OnGameUpdate",
                "OnReloadOpenglObjects"), GameHost.nativeCalls());
    }

    /**
     * Builds an event with the given number of pointers, where pointer i has id i and sits at
     * (10(i+1), 20(i+1)). Pointer 0 is at (10, 20) and pointer 1 is at (20, 40).
     */
    private static MotionEvent touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; ++i) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * (i + 1);
            coords[i].y = 20 * (i + 1);
        }
        // After the pointer arrays, the arguments are meta state 0, button state 0, x and y
        // precision 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheGameOnTheNextFrameWithModesAndShiftedIds() throws Exception {
        JewelsMine game = GameHost.launch().get();
        GLSurfaceView.Renderer renderer = GameHost.startSurface(game, 0);
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (MotionEvent e : new MotionEvent[] { touch(MotionEvent.ACTION_DOWN, 1),
                touch(MotionEvent.ACTION_POINTER_DOWN | second, 2), touch(MotionEvent.ACTION_MOVE, 2),
                touch(MotionEvent.ACTION_POINTER_UP | second, 2), touch(MotionEvent.ACTION_UP, 1),
                touch(MotionEvent.ACTION_CANCEL, 1) })
            assertTrue(game.m_hdSurfaceView.onTouchEvent(e));
        // Drops the start-up calls so that only calls caused by the input are compared.
        ShadowLog.clear();

        // Every queued touch must go out on the first frame, ahead of its OnGameUpdate, and the
        // second frame must carry only an update. In each message the first number is the pointer
        // id plus one and the second is 1 for down, 0 for move and 2 for up. Pointer down and
        // pointer up report only the pointer that changed, a move reports every pointer, and
        // CANCEL is reported the same way as UP.
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("OnGameTouchEvent 1 1 10 20", "OnGameTouchEvent 2 1 20 40",
                "OnGameTouchEvent 1 0 10 20", "OnGameTouchEvent 2 0 20 40", "OnGameTouchEvent 2 2 20 40",
                "OnGameTouchEvent 1 2 10 20", "OnGameTouchEvent 1 2 10 20", "OnGameUpdate", "OnGameUpdate"),
                GameHost.nativeCalls());
    }

    @Test
    public void backKeyIsLeftUnconsumedAndReachesTheGameOnce() throws Exception {
        JewelsMine game = GameHost.launch().get();
        GLSurfaceView.Renderer renderer = GameHost.startSurface(game, 0);
        ShadowLog.clear();

        // A false return leaves the back key to the system, while OnGameBack still waits for the
        // next frame. The second frame shows that it is sent only once.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("OnGameBack", "OnGameUpdate", "OnGameUpdate"), GameHost.nativeCalls());
    }

    @Test
    public void volumeKeysStepTheMusicStreamAndOtherKeysAreNotConsumed() throws Exception {
        JewelsMine game = GameHost.launch().get();
        AudioManager audio = (AudioManager) game.getSystemService(JewelsMine.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // Each key-up moves STREAM_MUSIC by one step: 5 goes to 6 on up, and then two downs take
        // it to 4. Keys other than volume must return false.
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void pauseAndResumeCarryTheGameSoundAndHiddenBannerAndDestroyDropsTheBanner() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // A 1000 ms media length lets the shadow players prepare, and the create listener collects
        // every MediaPlayer, so the last one created is the one PlaySound has just started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<JewelsMine> controller = GameHost.launch();
        JewelsMine game = controller.get();
        GameHost.startSurface(game, 0);
        hdNativeInterface.PlaySound("tick.wav", 1, 1f);
        MediaPlayer music = players.get(players.size() - 1);
        Natives.OnHideBarAD();
        View banner = banner(game);

        // Pausing must stop the looping sound and end the native calls with OnGamePause. Resuming
        // must restart it, leave a banner that was hidden before the pause still GONE, and load
        // the banner a second time.
        controller.pause();
        assertFalse(music.isPlaying());
        assertEquals("OnGamePause", GameHost.nativeCalls().get(GameHost.nativeCalls().size() - 1));
        controller.resume();
        assertTrue(music.isPlaying());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, count("GBAdManager", "BannerAds_onAdLoaded"));

        // After destroy, GBAdManager must report a banner height of 0.
        controller.pause().stop().destroy();
        assertEquals(0, GBAdManager.instance.GetBannerHeight());
    }

    @Test
    public void gameShowsAndHidesTheBannerAndAsksForPrivacyOptions() throws Exception {
        JewelsMine game = GameHost.launch().get();
        View banner = banner(game);

        Natives.OnHideBarAD();
        assertEquals(View.GONE, banner.getVisibility());
        Natives.OnShowBarAD();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The expected height is 50 dp scaled by density and rounded, because AdSize gives 50 dp
        // for widths below 728 dp.
        assertEquals(Math.round(50 * game.getResources().getDisplayMetrics().density), GBAdManager.instance.GetBannerHeight());

        // After the consent update has succeeded, the consent record reports the privacy options
        // as required, and the game must answer 1.
        assertEquals(1, Natives.IsPrivacyOptionsRequired());
        Natives.OnShowPrivacyOptionsForm();
        assertEquals(1, count("UserMessagingPlatform", "Privacy options form shown"));
    }

    @Test
    public void gameOpensItsStorePageAndQuits() throws Exception {
        JewelsMine game = GameHost.launch().get();

        Natives.OnConnectReviewPage();
        Intent review = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.cytara.jewelsmine", review.getDataString());

        // Quitting must move the task to the back, finish the activity and kill the process.
        Natives.OnGameDestroy();
        assertTrue(shadowOf(game).isTaskMovedToBack());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void dateIsTwoDigitYearMonthDay() {
        // GetDate must match a two-digit year, month and day joined by dashes.
        assertEquals(new SimpleDateFormat("yy-MM-dd").format(new Date()), Natives.GetDate());
    }
}
