// Stand-in for AndEngine's SoundFactory (the engine is not available): opens the sound's asset,
// which fails as on a device when it is missing.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory {
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath)
			throws IOException {
		// The path is opened as given, while AndEngine puts the base path from setAssetBasePath in
		// front of it.
		InputStream in = pContext.getAssets().open(pAssetPath);
		in.close();
		return new Sound();
	}
}
