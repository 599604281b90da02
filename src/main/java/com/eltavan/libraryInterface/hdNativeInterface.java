/*
 * Static entry points that forward sound calls to the hdSoundPlayer singleton and hold two paths
 * supplied at startup. InitializeLibrary must run first: it stores the paths and creates the
 * singleton. Before that, GetInstance returns null and every sound call here throws
 * NullPointerException. Loop flags arrive as ints, and only the value 1 means loop.
 */
package com.eltavan.libraryInterface;

import android.content.Context;

//-----------------------------------------------------------------------------------------------
public class hdNativeInterface {
	private static final String TAG = "hdNativeInterface";

	/**
	 * Null until InitializeLibrary runs; GetSdcardPath returns it.
	 */
	public static String m_resourcePath = null;
	/**
	 * Null until InitializeLibrary runs; GetFilePath returns it.
	 */
	public static String m_filePath = null;

	private hdNativeInterface(){}

	public static String GetSdcardPath()
	{
		return m_resourcePath;
	}

	public static String GetFilePath()
	{
		return m_filePath;
	}

	public static int PlaySound(String soundFile, int isLoop, float volume){
		// Any value other than 1, including 0 or -1, plays the sound once.
		return hdSoundPlayer.GetInstance().PlaySound(soundFile, isLoop==1, volume);
	}

	public static void StopSound(int nPlayID){
		hdSoundPlayer.GetInstance().StopSound(nPlayID);
	}

	public static void PauseSound(int nPlayID){
		hdSoundPlayer.GetInstance().PauseSound(nPlayID);
	}

	public static void ResumeSound(int nPlayID){
		hdSoundPlayer.GetInstance().ResumeSound(nPlayID);
	}

	public static void SetVolume(int nPlayID ,float volume){
		hdSoundPlayer.GetInstance().SetVolume(nPlayID, volume);
	}

	public static void LoadBufferedSoundFile(String soundFile){
		hdSoundPlayer.GetInstance().LoadBufferedSoundFile(soundFile);
	}

	public static int PlayBufferedSound(String soundFile, int isLoop, float volume){
		// Same int-to-boolean loop rule as PlaySound.
		return hdSoundPlayer.GetInstance().PlayBufferedSound(soundFile, isLoop==1, volume);
	}

	public static void StopBufferedSound(int nPlayID){
		hdSoundPlayer.GetInstance().StopBufferedSound(nPlayID);
	}

	public static void PauseBufferedSound(int nPlayID){
		hdSoundPlayer.GetInstance().PauseBufferedSound(nPlayID);
	}

	public static void ResumeBufferedSound(int nPlayID){
		hdSoundPlayer.GetInstance().ResumeBufferedSound(nPlayID);
	}

	public static void SetBufferedVolume(int nPlayID ,float volume){
		hdSoundPlayer.GetInstance().SetBufferedVolume(nPlayID, volume);
	}

	/**
	 * Any exception thrown while creating the player is swallowed; the paths are stored before
	 * that happens.
	 */
	public static void InitializeLibrary(Context context , String sdcardPath , String filePath)
	{
		try{
			m_resourcePath = sdcardPath;
			m_filePath = filePath;
			hdSoundPlayer.CreateInstance(context);
		}
		catch (Exception e) {
		}
	}
}
