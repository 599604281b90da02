/*
 * Wraps one SoundPool of up to ten streams that plays preloaded short assets by name.
 * LoadSoundFile maps each asset name to the sample ID that SoundPool returns, and play looks the
 * name up in that map. For looping sounds, play returns the stream ID with 0x10000 added.
 * StopSound, PauseSound, ResumeSound and SetVolume subtract it again before calling SoundPool.
 * Every public method except the two IsLoadedResource lookups is synchronized on the instance.
 */
package com.eltavan.libraryInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

//-----------------------------------------------------------------------------------------------
public class hdSoundPool {
	private static final int MagicNumber = 0x10000;

	/**
	 * Passed to the builder as the cap on streams playing at the same time.
	 */
	public static final int SoundPool_MaxStream = 10;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> m_resMap;

	@SuppressLint("UseSparseArrays")
	private HashMap<String,Integer> m_resStrKeyMap;

	private SoundPool m_soundPool;
	private Context m_context;

	//-----------------------------------------------------------------------------------------------
	public hdSoundPool(Context context){
		m_context = context;
		Init();
	}

	//-----------------------------------------------------------------------------------------------
	public boolean IsLoadedResource(int resId)
	{
		return m_resMap.get(resId)!=null;
	}

	//-----------------------------------------------------------------------------------------------
	public boolean IsLoadedResource(String resName)
	{
		// True as soon as a name has a sample ID, even if decoding has not finished.
		return m_resStrKeyMap.get(resName)!=null;
	}

	//-----------------------------------------------------------------------------------------------
	private void Init() {
		m_soundPool = new SoundPool.Builder()
				.setMaxStreams(SoundPool_MaxStream)
				.build();
		m_resMap = new HashMap<Integer, Integer>();
		m_resStrKeyMap = new HashMap<String,Integer>();
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void LoadSoundFile(String soundFile)
	{
		if(soundFile==null) return;

		try {
			AssetManager assetManager = m_context.getApplicationContext().getAssets();
			AssetFileDescriptor afd = assetManager.openFd(soundFile);
			// Returns a sample ID at once while decoding continues in the background.
			int resId = m_soundPool.load(afd, 1);
			afd.close();

			// Loading the same name again replaces the entry with the newer sample id and unloads
			// the older sample.
			Integer oldResId = m_resStrKeyMap.put(soundFile, resId);
			if(oldResId != null) m_soundPool.unload(oldResId);
		} catch (IOException e) {
			// On failure the name stays unmapped, or keeps its earlier sample, so IsLoadedResource
			// is unchanged.
			e.printStackTrace();
		}
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void PlaySound(String soundFile ,float volume)
	{
		Integer resId = m_resStrKeyMap.get(soundFile);
		if(resId==null) return;
		// Plays once at rate 1 and priority 0, and returns no stream ID.
		m_soundPool.play(resId,volume,volume,0,0,1);
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized int PlaySound(String soundFile ,float volume, boolean isLoop)
	{
		Integer resId = m_resStrKeyMap.get(soundFile);
		if(resId==null) return 0;
		// Loop -1 repeats forever and 0 plays once; SoundPool returns 0 when the play fails.
		int nPlayID = m_soundPool.play(resId, volume, volume ,0 ,isLoop?-1:0, 1);
		// For example, stream ID 3 becomes 65539 (0x10003).
		if(nPlayID != 0) nPlayID = AddMagicNumber(nPlayID);
		// A one-shot returns 0 even when it played, so it cannot be addressed by ID later.
		return isLoop?nPlayID:0;
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void StopSound(int nPlayID)
	{
		// 0 from a failed or one-shot play is ignored; 65539 maps back to stream 3.
		if(nPlayID>0){
			m_soundPool.stop(RemoveMagicNumber(nPlayID));
		}
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void PauseSound(int nPlayID)
	{
		if(nPlayID>0){
			m_soundPool.pause(RemoveMagicNumber(nPlayID));
		}
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void ResumeSound(int nPlayID)
	{
		if(nPlayID>0){
			m_soundPool.resume(RemoveMagicNumber(nPlayID));
		}
	}

	//-----------------------------------------------------------------------------------------------
	public synchronized void SetVolume(int nPlayID ,float volume){
		if(nPlayID>0){
			m_soundPool.setVolume(RemoveMagicNumber(nPlayID) ,volume ,volume);
		}
	}

	private int AddMagicNumber(int nSoundPoolID) {
		return nSoundPoolID + MagicNumber;
	}

	private int RemoveMagicNumber(int nSoundPoolID) {
		return nSoundPoolID - MagicNumber;
	}
}
