package com.cytara.jewelsmine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric hosts the game, and the GL thread's first frames run here. Outside the
 * default test set; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class JewelsMineStart {
    @Test
    public void start() throws ReflectiveOperationException {
        // Echoes every log line to the console while the game runs.
        ShadowLog.stream = System.out;
        // Launch, then surface creation, sizing and three frames.
        GameHost.startSurface(GameHost.launch().get(), 3);
    }
}
