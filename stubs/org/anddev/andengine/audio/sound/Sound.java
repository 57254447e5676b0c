// Stand-in for AndEngine's Sound (the engine is not available): plays nothing.
package org.anddev.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
