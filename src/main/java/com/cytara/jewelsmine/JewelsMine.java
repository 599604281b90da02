/*
 * Hosts the game. It sets up its storage directory and the native library, places a surface view
 * in the layout, and creates the ad manager. Android lifecycle and key events are forwarded to the
 * surface, native code, the sound player and the ad manager. The static instance points at this
 * Activity while it is created or resumed, and is cleared on pause and destroy.
 */
package com.cytara.jewelsmine;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.eltavan.libraryInterface.hdNativeInterface;
import com.eltavan.libraryInterface.hdSoundPlayer;
import com.eltavan.libraryInterface.hdUtil;

import java.io.File;

public class JewelsMine extends AppCompatActivity {
      public void onCreate (Bundle savedInstanceState ) {
          super.onCreate ( savedInstanceState );
          instance = this;
          mResourcePath = hdUtil.GetExtractPath(this);
          mFilePath = hdUtil.GetSystemStoragePath(this);

          File file = new File ( mFilePath );
          if ( !file.exists() ) {
              // If the directory cannot be made, onCreate ends here, leaving no layout, surface or
              // ad manager; the lifecycle methods null-check those fields. mkdir creates only the
              // last path element.
              if ( !file.mkdir() )
                  return;
          }

          hdUtil.SetDefaultScreenMode(this);
          InitLibrary();

          setContentView(R.layout.main);
          m_hdSurfaceView = new hdSurfaceView(this);
          LinearLayout placeholder = findViewById(R.id.scene1Holder);
          placeholder.addView ( m_hdSurfaceView );

          // Must follow setContentView, because GBAdManager looks up its banner container in this
          // layout.
          m_adManager = new GBAdManager(this);
    }

    private void InitLibrary() {
        hdNativeInterface.InitializeLibrary ( this, mResourcePath, mFilePath );
    }

    protected void onPause () {
        super.onPause();
        if ( m_hdSurfaceView != null )
            m_hdSurfaceView.onPause();

        // Native pause and sound pause run only once the surface reports initialization, via a
        // static flag.
        if ( hdSurfaceView.m_bInitialized ) {
            AssetManager assetMgr = getApplicationContext().getAssets();
            Natives.OnGamePause(assetMgr);
            hdSoundPlayer.GetInstance().OnGamePause();
        }

        if (m_adManager != null)
            m_adManager.OnPause();

        instance = null;
        mPaused = true;
    }

    protected void onResume () {
        super.onResume();
        instance = this;
        // The surface, sound and ads are resumed only after a real pause, not on the first resume
        // after onCreate.
        if ( mPaused ) {
            if (m_hdSurfaceView != null)
                m_hdSurfaceView.onResume();

            if ( hdSurfaceView.m_bInitialized )
                hdSoundPlayer.GetInstance().OnGameResume();

            if (m_adManager != null)
                m_adManager.OnResume();
        }
        mPaused = false;

    }

    public void onDestroy () {
        if (m_adManager != null)
            m_adManager.OnDestroy();

        instance = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Records the press in m_bBackKeyPressed and returns without passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            m_bBackKeyPressed = true;

            return false;
        }


        // Every other key goes to the superclass but is always reported as handled.
        super.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        super.onKeyUp(keyCode, event);

        // Volume keys are handled on release, after the superclass has seen the event, and adjust
        // media volume through the sound player.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            hdSoundPlayer.GetInstance().SetMediaVolumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            hdSoundPlayer.GetInstance().SetMediaVolumeDown();
            return true;
        }

        return false;
    }

    private boolean mPaused = false;
    public hdSurfaceView m_hdSurfaceView;

    public String mResourcePath = null;
    public String mFilePath = null;
    public static JewelsMine instance;

    public GBAdManager m_adManager = null;

    public boolean m_bBackKeyPressed = false;
}
