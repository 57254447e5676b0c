// Stand-in for AndEngine's SoundManager (the engine is not available).
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
