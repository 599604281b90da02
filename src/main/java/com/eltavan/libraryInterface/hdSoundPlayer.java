/*
 * Process-wide sound service with two back ends: four hdMediaPlayer channels for streamed sounds
 * and one hdSoundPool for preloaded short sounds. Callers may name sounds with any extension,
 * because each play or load call replaces everything from the first dot with ".ogg". A streamed
 * play takes the first channel that is not busy and returns that channel's play ID. Stop, pause,
 * resume and volume then find the channel by comparing that ID, while buffered calls pass IDs
 * straight to the pool. It also reads and adjusts the device music-stream volume through
 * AudioManager.
 */
package com.eltavan.libraryInterface;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

//-----------------------------------------------------------------------------------------------
public class hdSoundPlayer {
	static final String TAG = hdSoundPlayer.class.getSimpleName();

	/**
	 * At most four streamed sounds at once; while all four are busy, PlaySound returns 0.
	 */
	public static final int MediaPlayer_ChannelCount = 4;
	private hdMediaPlayer m_hdMediaPlayer[] = new hdMediaPlayer[MediaPlayer_ChannelCount];
	private hdSoundPool m_hdSoundPool = null;

	private AudioManager m_audioManager = null;
	private Context m_context;

	/**
	 * CreateInstance builds this only when it is null, so later contexts are ignored.
	 */
	private static hdSoundPlayer m_instance=null;

	//-----------------------------------------------------------------------------------------------

	protected hdSoundPlayer(Context context){
		m_context = context;
		m_audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		Init();
	}

	public static hdSoundPlayer CreateInstance(Context context){
		if(m_instance==null){
			m_instance = new hdSoundPlayer(context);
		}
		return m_instance;
	}

	public static hdSoundPlayer GetInstance(){
		return m_instance;
	}

	private void Init() {
		m_hdSoundPool = new hdSoundPool(m_context);
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			m_hdMediaPlayer[i] = new hdMediaPlayer(m_context);
		}
	}

	public void OnGamePause() {
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			// Channels with no started sound return without doing anything.
			m_hdMediaPlayer[i].PauseSound();
		}
	}

	/**
	 * ResumeSound starts every channel that still holds an unfinished sound, not only the ones
	 * OnGamePause paused.
	 */
	public void OnGameResume(){
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			m_hdMediaPlayer[i].ResumeSound();
		}
	}

	//------------------------------------------------------------------------------------------
	public int PlaySound(String soundFile_wav ,boolean isLoop ,float volume){

		// Uses the first dot: "music/bgm.wav" gives "music/bgm.ogg" and "a.b.wav" gives "a.ogg". A
		// name without a dot makes substring throw StringIndexOutOfBoundsException.
		int nIndex = soundFile_wav.indexOf(".");
		int nPlayID = 0;//fail
		String soundFile = soundFile_wav.substring(0, nIndex)+".ogg";

		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			// Paused and looping sounds keep their channel, since both still count as playing.
			if(m_hdMediaPlayer[i].IsPlaying()==false){
				try{
					// A missing asset is caught inside hdMediaPlayer and yields 0, which is
					// returned at once without trying other channels; this catch only sees runtime
					// exceptions.
					nPlayID = m_hdMediaPlayer[i].PlaySound(soundFile ,AdjustSoundVolume(volume) ,isLoop);
					return nPlayID;
				}
				catch(Exception e){
					// try the next free channel
					Log.d(TAG, soundFile +" : MediaPlayer Play Failed");
				}
			}
		}
		// Still 0 when every channel is busy.
		return nPlayID;
	}

	//------------------------------------------------------------------------------------------
	public void StopSound(int nPlayID)
	{
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			// Matching on ID 0 hits the first idle channel, whose StopSound then returns early
			// because its m_nPlayID is 0.
			if(m_hdMediaPlayer[i].m_nPlayID == nPlayID){
				m_hdMediaPlayer[i].StopSound();
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void PauseSound(int nPlayID)
	{
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			if(m_hdMediaPlayer[i].m_nPlayID == nPlayID){
				m_hdMediaPlayer[i].PauseSound();
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void ResumeSound(int nPlayID){
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			if(m_hdMediaPlayer[i].m_nPlayID == nPlayID){
				// Does nothing for a one-shot sound that has already completed.
				m_hdMediaPlayer[i].ResumeSound();
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void SetVolume(int nPlayID ,float volume){
		for(int i=0; i<MediaPlayer_ChannelCount; i++){
			if(m_hdMediaPlayer[i].m_nPlayID == nPlayID){
				// Applies the volume directly, without AdjustSoundVolume.
				m_hdMediaPlayer[i].SetSoundVolume(volume);
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void LoadBufferedSoundFile(String soundFile_wav){
		int nIndex = soundFile_wav.indexOf(".");
		String soundFile = soundFile_wav.substring(0, nIndex)+".ogg";
		m_hdSoundPool.LoadSoundFile(soundFile);
	}

	//------------------------------------------------------------------------------------------
	public int PlayBufferedSound(String soundFile_wav ,boolean isLoop ,float volume){

		int nIndex = soundFile_wav.indexOf(".");
		int nPlayID = 0;//fail
		String soundFile = soundFile_wav.substring(0, nIndex)+".ogg";

		// Loads on first use. The already rewritten name passes through the rewrite unchanged
		// ("a.ogg" stays "a.ogg").
		if(m_hdSoundPool.IsLoadedResource(soundFile)==false){
			LoadBufferedSoundFile(soundFile);
		}
		// The name counts as loaded once load returns a sample ID, but SoundPool decodes in the
		// background, so a play right after the first load can return 0.
		if(m_hdSoundPool.IsLoadedResource(soundFile)==true){
			try{
				// The pool returns a non-zero ID only for looping sounds; one-shots give 0.
				nPlayID = m_hdSoundPool.PlaySound(soundFile ,AdjustSoundVolume(volume) ,isLoop);
			}
			catch(Exception e) {
				Log.d(TAG, soundFile +" : SoundPool Play Failed");
			}
		}
		return nPlayID;
	}

	//------------------------------------------------------------------------------------------
	public void StopBufferedSound(int nPlayID) {
		m_hdSoundPool.StopSound(nPlayID);
	}

	//------------------------------------------------------------------------------------------
	public void PauseBufferedSound(int nPlayID) {
		m_hdSoundPool.PauseSound(nPlayID);
	}

	//------------------------------------------------------------------------------------------
	public void ResumeBufferedSound(int nPlayID) {
		m_hdSoundPool.ResumeSound(nPlayID);
	}

	//------------------------------------------------------------------------------------------
	public void SetBufferedVolume(int nPlayID ,float volume){
		m_hdSoundPool.SetVolume(nPlayID, volume);
	}

	//------------------------------------------------------------------------------------------
	public float AdjustSoundVolume(float volume) {
		// Returns the volume unchanged; every play path passes its volume through here.
		return volume;
	}

	//------------------------------------------------------------------------------------------
	public boolean IsSlientMode() {
		boolean silent;
		int ringerMode = m_audioManager.getRingerMode();
		int currentVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Vibrate mode counts as silent as well.
		if((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)){
			silent = true;
		}
		else{
			// With a normal ringer, a music volume of 0 also counts as silent.
			if(currentVolume == 0){
				silent = true;
			}
			else{
				silent = false;
			}
		}
		return silent;
	}

	//------------------------------------------------------------------------------------------
	public float GetAudioManagerVolumeRatio() {
		int curVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Float division: a current volume of 5 out of 15 gives about 0.333.
		return (curVolume/ (float) maxVolume);
	}

	//------------------------------------------------------------------------------------------
	public void SetMediaVolumeUp() {
		// FLAG_SHOW_UI makes the system volume panel appear.
		m_audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	} 

	//------------------------------------------------------------------------------------------
	public void SetMediaVolumeDown() {
		m_audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
}
