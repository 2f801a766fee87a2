/*
 * Holds one prompt entry: the name that identifies its recording file and the explanation text
 * shown to the user. Both start as empty strings, so the getters return null only if a setter was
 * given null.
 */
package com.syvovio.superapp.audio;

public class AudioEntity {
	private String audioName = "";
	private String audioExplain = "";
		
	
	public void setAudioExplain(String audioExplain) {
		this.audioExplain = audioExplain;
	}
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
	
	public String getAudioExplain() {
		return audioExplain;
	}
	public String getAudioName() {
		return audioName;
	}
	
	@Override
	public String toString() {
		return "AudioEntity [audioName=" + audioName + ", audioExplain="
				+ audioExplain + "]";
	}
}
