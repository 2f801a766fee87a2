package com.syvovio.ippctrl;

/**
 * Operations a media renderer offers over IPP; IppDMR implements them.
 */
public interface IMediaRendererSets {
	boolean setVolume(int newvol);

	boolean play(int speed);

	boolean pause();

	boolean stop();

	boolean seek(int time);

	int getVolume();

	String getMediaInfo();

	int getPlayBackPosition();

	boolean setAVURI(String uristring, String metaData);

	boolean next();

	boolean previous();

	String getAVURI();

	int getCurrentDuration();

	boolean ZoomInOut(int Status);

	boolean Rotate(int Status);

	boolean Horizontaltranslation(int Status);

	boolean Verticaltranslation(int Status);

	boolean Verticalsliding(int Status);

	boolean Horizontalsliding(int Status);

	boolean Imagetransformation(int Status);

	boolean setPICURI(String uristring,byte[] data, int length);

	int getPlayMode();

	int getProtocol();

	int getTransport();
}
