package com.cytara.jewelsmine;

import android.opengl.GLSurfaceView;

import com.eltavan.libraryInterface.hdSoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part for the start and the tests: a fresh launch of the game, the GL thread that
 * Robolectric lacks, and what the native stand-in reported.
 */
public final class GameHost {
    private GameHost() {}

    /**
     * Builds a first launch for each test; the fields cleared below would otherwise keep their
     * values from the test before.
     */
    public static ActivityController<JewelsMine> launch() throws ReflectiveOperationException {
        // One JVM hosts every test's app; the game's process-wide state starts anew for each.
        Field player = hdSoundPlayer.class.getDeclaredField("m_instance");
        player.setAccessible(true);
        player.set(null, null);
        hdSurfaceView.m_bInitialized = false;
        // setup() takes the activity through create, start, resume and visible before returning
        // the controller.
        return Robolectric.buildActivity(JewelsMine.class).setup();
    }

    /** The GL thread's first frames: surface created, surface changed to the view's size, then frames. */
    public static GLSurfaceView.Renderer startSurface(JewelsMine game, int frames) throws ReflectiveOperationException {
        // GLSurfaceView has no getter for its renderer, so the private field is read by
        // reflection.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(game.m_hdSurfaceView);
        // The GL object and config are null here, so a renderer that uses them fails under this
        // host.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, game.m_hdSurfaceView.getWidth(), game.m_hdSurfaceView.getHeight());
        for (int n = 0; n < frames; ++n)
            renderer.onDrawFrame(null);
        return renderer;
    }

    /**
     * Messages logged under the tag native-lib, oldest first, since the last ShadowLog.clear().
     */
    public static List<String> nativeCalls() {
        return ShadowLog.getLogsForTag("native-lib").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
