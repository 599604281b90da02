/*
 * Hosts the game's OpenGL ES 2.0 surface and drives the native library from the GL render thread.
 * Touch events arrive on the UI thread and are queued in mArrTouch through the synchronized
 * PushPopTouchInfo. Each frame, the renderer drains that queue into mTempTouchList and forwards
 * every entry to Natives.OnGameTouchEvent, then handles a pending back press and calls
 * OnGameUpdate. The static m_bInitialized flag decides whether onSurfaceCreated loads and
 * initializes the library or only reloads GL objects. onSurfaceChanged resumes the game only once
 * that flag is set.
 */
package com.cytara.jewelsmine;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that renders the game through the native library with
 * OpenGL ES 2.0 and queues touch events for the render thread.
 */
class hdSurfaceView extends GLSurfaceView {
    /**
     * Static, so it keeps its value across new views and activities in the same process; it is set
     * only on the render thread, after OnGameInitialize.
     */
    public static boolean m_bInitialized = false;
    public hdSurfaceView ( Context context ) {
        super ( context );
        mContext = context;

        // Create Renderer
        setEGLContextClientVersion ( 2 ); // Engine uses version 2.0
        // Asks GLSurfaceView to keep the EGL context across pause, though the device may still
        // drop it, which leads to onSurfaceCreated and OnReloadOpenglObjects.
        setPreserveEGLContextOnPause ( true );
        setRenderer ( new Renderer () );
    }

    private class Renderer implements GLSurfaceView.Renderer {
        /**
         * getWidth returns 0 before layout, so the full display width is used instead;
         * GetViewHeight does the same with heightPixels.
         */
        private int GetViewWidth () {
            int nWidth = getWidth ();
            if ( nWidth <= 0 ) {
                DisplayMetrics dm = new DisplayMetrics ();
                WindowManager wm = (WindowManager) JewelsMine.instance.getSystemService ( Context.WINDOW_SERVICE );
                wm.getDefaultDisplay ().getMetrics ( dm );
                nWidth = dm.widthPixels;
            }
            return nWidth;
        }
        private int GetViewHeight () {
            int nHeight = getHeight ();
            if ( nHeight <= 0 ) {
                DisplayMetrics dm = new DisplayMetrics ();
                WindowManager wm = (WindowManager) JewelsMine.instance.getSystemService ( Context.WINDOW_SERVICE );
                wm.getDefaultDisplay ().getMetrics ( dm );
                nHeight = dm.heightPixels;
            }
            return nHeight;
        }

		public void onDrawFrame ( GL10 gl ) {

			{
				// The shared queue is copied into a list only the render thread uses, so the
				// native calls run without holding the view's lock while the UI thread keeps
				// queueing.
				mTempTouchList.clear (); // Make sure ( mTempTouchList.length == 0 ) state
				PushPopTouchInfo ( null, mTempTouchList );
				for( int n=0; n < mTempTouchList.size (); ++n ) {
					TouchInfo ti = mTempTouchList.get ( n );
					if( ti == null )
						continue;
					Natives.OnGameTouchEvent ( ti.m_nTouchID, ti.m_nTouchMode, ti.m_nX, ti.m_nY, JewelsMine.instance.getApplicationContext ().getAssets () );
				}
			}

			// back button
			if( JewelsMine.instance.m_bBackKeyPressed ) {
				// The flag is cleared only after OnGameBack runs, so one press produces one call.
				Natives.OnGameBack ( JewelsMine.instance.getApplicationContext ().getAssets () );
				JewelsMine.instance.m_bBackKeyPressed = false;
			}
			// Runs after this frame's queued touches and any back press have been delivered.
			Natives.OnGameUpdate ( JewelsMine.instance.getApplicationContext ().getAssets () );

		}

		public void onSurfaceChanged ( GL10 gl, int width, int height ) {
			// Resume
			if ( m_bInitialized ) {
				// onSurfaceCreated sets the flag before the first onSurfaceChanged, so this also
				// runs right after the first initialization; the size comes from the view, not
				// from the callback arguments.
				Natives.OnGameResume ( GetViewWidth (), GetViewHeight (), GBAdManager.instance.GetBannerHeight (), JewelsMine.instance.getApplicationContext ().getAssets () );
			}
		}

		public void onSurfaceCreated ( GL10 gl, EGLConfig config ) {
			// Initialize, or recreate the OpenGL handles

            // Make sure that initialization is called just once
                if( !m_bInitialized ) {
                    // First time to come here
                    Natives.InitializeLibrary ();

                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo ();
                    ActivityManager activityManager = ( ActivityManager ) JewelsMine.instance.getSystemService ( Context.ACTIVITY_SERVICE );
                    activityManager.getMemoryInfo ( mi );
                    // Reports low memory as 1 when ActivityManager's availMem is below 200000000,
                    // otherwise 0.
                    int nLowMemory = mi.availMem < 200000000 ? 1 : 0;
                    Natives.OnGameInitialize ( JewelsMine.instance, GetViewWidth (), GetViewHeight (), GBAdManager.instance.GetBannerHeight (), nLowMemory, JewelsMine.instance.getApplicationContext ().getAssets () );
                    // Once this is set, a later surface creation reloads GL objects instead of
                    // initializing again.
                    m_bInitialized = true;
                }
                else {
                    // Returning to the activity
                    Natives.OnReloadOpenglObjects ( JewelsMine.instance.getApplicationContext ().getAssets () );
                }
		}
	}

    /**
     * Synchronized so UI-thread pushes and render-thread drains never interleave. A non-null ti is
     * appended; a null ti copies every queued event into tiList in arrival order and empties the
     * queue. Null for both arguments does nothing.
     */
    public synchronized void PushPopTouchInfo( TouchInfo ti, ArrayList < TouchInfo > tiList ) {
        if ( ti != null ) {
            mArrTouch.add ( ti );
        } else {
            if ( tiList != null ) {
                tiList.clear ();
                for (int n = 0; n < mArrTouch.size (); ++n ) {
                    tiList.add ( mArrTouch.get ( n ) );
                }
                mArrTouch.clear ();
            }
        }
    }

    @Override
    public boolean onTouchEvent ( MotionEvent e ) {
        // The action index identifies the pointer only for down and up actions; MOVE walks every
        // pointer instead.
        final int nActionIndex = e.getActionIndex ();
        switch ( e.getActionMasked () ) {
            case MotionEvent.ACTION_DOWN :
            case MotionEvent.ACTION_POINTER_DOWN :
                // Pointer ids are shifted by one, so pointer 0 reaches native code as touchId 1.
                PushPopTouchInfo( new TouchInfo ( e.getPointerId ( nActionIndex ) + 1, MEVENT_DOWN, (int)e.getX ( nActionIndex ), (int)e.getY ( nActionIndex ) ), null );
                return true;

            case MotionEvent.ACTION_MOVE :
                // A MOVE event carries every active pointer, so each one is queued with its
                // current position.
                for( int i = 0; i < e.getPointerCount (); ++i) {
                    PushPopTouchInfo( new TouchInfo ( e.getPointerId ( i ) + 1, MEVENT_MOVE, (int)e.getX ( i ), (int)e.getY ( i ) ), null );
                }
                return true;

            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_POINTER_UP :
            // CANCEL is queued as an up, so a cancelled touch still ends with MEVENT_UP.
            case MotionEvent.ACTION_CANCEL:
                PushPopTouchInfo( new TouchInfo ( e.getPointerId ( nActionIndex ) + 1, MEVENT_UP, (int)e.getX ( nActionIndex ), (int)e.getY ( nActionIndex ) ), null);
                Log.i ( "TouchEvent", "touchup" );
                performClick();
                return true;
        }
        // Actions not listed above are consumed as well.
        return true;
    }

    @Override
    public boolean performClick () {
        return super.performClick ();
    }

    public Context mContext;
    private static String TAG = "GL2JNIView";
    /**
     * Coordinates are truncated from float to int when queued, then widened back to float for
     * OnGameTouchEvent.
     */
    class TouchInfo {
        public int m_nTouchID, m_nTouchMode, m_nX, m_nY;
        public TouchInfo( int nTouchID, int nTouchMode, int nX, int nY ) { m_nTouchID = nTouchID; m_nTouchMode = nTouchMode; m_nX = nX; m_nY = nY; }
    }

    /**
     * Values passed as touchMode to Natives.OnGameTouchEvent.
     */
    public final int MEVENT_MOVE = 0;
    public final int MEVENT_DOWN = 1;
    public final int MEVENT_UP = 2;
    /**
     * mArrTouch is read and written only inside PushPopTouchInfo, while mTempTouchList is used
     * only by onDrawFrame on the render thread.
     */
    public ArrayList< TouchInfo > mArrTouch = new ArrayList <> ();
    public ArrayList< TouchInfo > mTempTouchList = new ArrayList <> ();
}
