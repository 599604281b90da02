/*
 * Wraps one MediaPlayer as a single playback channel. Each PlaySound(String, ...) releases
 * whatever the channel held, loads an asset synchronously, starts it, and returns a fresh play ID
 * from a counter shared by all instances. m_nPlayID and m_bComplete together tell callers whether
 * the channel is busy. onCompletion marks one-shot sounds as finished, and Reset releases the
 * player and returns the channel to idle. The mutating methods are synchronized on the instance,
 * but IsPlaying, SetSoundVolume and Reset are not.
 */
package com.eltavan.libraryInterface;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

//-----------------------------------------------------------------------------------------------
public class hdMediaPlayer implements MediaPlayer.OnCompletionListener{
	static final String TAG = hdMediaPlayer.class.getSimpleName();
	private MediaPlayer m_player;
	private Context m_context;

	/**
	 * 0 means no sound has started since the last Reset; callers find a channel by comparing their
	 * play ID with this field.
	 */
	public int m_nPlayID = 0;
	public boolean m_bLoop = false;
	/**
	 * True means the channel is free. Reset and onCompletion set it; it is cleared while a sound
	 * plays.
	 */
	public boolean m_bComplete = true;
	/**
	 * Pre-incremented before use, so the first ID handed out is 2.
	 */
	private static int m_nPlayIDSeq = 1;

	//-----------------------------------------------------------------------------------------------
	public hdMediaPlayer(Context context)
	{
		m_context = context;
		Reset();
	}

	//-----------------------------------------------------------------------------------------------
	private synchronized void LoadSoundFile(String soundFile)
	{
		// A null name leaves the current player untouched.
		if(soundFile==null) return;

		// Releases any earlier player first, so a channel only ever holds one sound.
		Reset();
		m_player = new MediaPlayer();

		try {
			AssetManager assetManager = m_context.getApplicationContext().getAssets();
			// openFd works only for assets stored uncompressed in the package; a compressed asset
			// throws IOException here.
			AssetFileDescriptor afd = assetManager.openFd(soundFile);
			long offset = afd.getStartOffset();
			long length = afd.getLength();
			try {
				m_player.setDataSource(afd.getFileDescriptor() ,offset ,length);
			} finally {
				// MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
				afd.close();
			}

			// Blocks until the player is ready to start.
			m_player.prepare();
		}catch(IOException e) {
			Log.d(TAG, soundFile +" : Mediaplayer LoadFail!");
			// Leaves m_player null, so the following PlaySound returns 0.
			Reset();
		}
	}

	//-----------------------------------------------------------------------------------------------
	private synchronized int PlaySound(float volume,boolean isLoop)
	{
		// 0 is the failure ID, used after a load failure or a null name.
		if(m_player == null) return 0;

		// onCompletion sets m_bComplete again when a one-shot ends, which frees the channel.
		m_bComplete = false;
		m_bLoop = isLoop;
		// Registered on every play because each load creates a new MediaPlayer.
		m_player.setOnCompletionListener(this);
		SetSoundVolume(volume);
		m_player.setLooping(isLoop);
		m_player.start();

		// A looping sound never completes, so its channel stays busy until StopSound or Reset.
		m_nPlayID = ++m_nPlayIDSeq;
		return m_nPlayID;
	}

	//-----------------------------------------------------------------------------------------------
	@Override
	public void onCompletion(MediaPlayer mp) {
		m_bComplete = true;
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized int PlaySound(String soundFile ,float volume ,boolean isLoop)
	{
		LoadSoundFile(soundFile);
		return PlaySound(volume ,isLoop);
	}

	//-----------------------------------------------------------------------------------------------
	public boolean IsPlaying(){
		// Busy means a player exists, a sound was started, and it has not completed; a paused
		// sound still counts as busy.
		return !(m_player == null || m_nPlayID==0 ||m_bComplete);
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void StopSound() {
		if(m_player == null || m_nPlayID==0) return;
		Reset();
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void PauseSound() {
		if(m_player == null || m_nPlayID==0) return;
		// pause is only issued while the player is actually running.
		if(m_player.isPlaying()) m_player.pause();
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void ResumeSound() {
		if(IsPlaying()==false) return;
		// Resumes only when IsPlaying is true; calling start on a player that is already running
		// leaves it playing.
		m_player.start();
	}

	//-----------------------------------------------------------------------------------------------
	public void SetSoundVolume(float volume)
	{
		if(m_player == null) return;
		m_player.setVolume(volume ,volume);
	}

	//-----------------------------------------------------------------------------------------------
	public void Reset()
	{
		if(m_player != null) {
			// A released player cannot be reused, hence the reference is cleared.
			m_player.release();
			m_player=null;
		}
		m_nPlayID = 0;
		m_bLoop = false;
		m_bComplete = true;
	}
}
