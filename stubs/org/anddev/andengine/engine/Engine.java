// Stand-in for AndEngine's Engine (the engine and its renderer are not available): an update
// thread that runs queued runnables, update handlers and the scene about 60 times a second, and
// touches from the activity's view handed to the scene in camera coordinates. Nothing is drawn.
package org.anddev.andengine.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final Queue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private Scene mScene;
	private Thread mUpdateThread;
	private boolean mRunning, mDestroyed;

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() { return mCamera; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public Scene getScene() { return mScene; }
	public void setScene(Scene pScene) { mScene = pScene; }
	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void runOnUpdateThread(Runnable pRunnable) { mUpdateThreadRunnables.add(pRunnable); }

	public void disableOrientationSensor(Context pContext) {
	}

	public synchronized void start() {
		mRunning = true;
		notifyAll();
		if (mUpdateThread == null) {
			mUpdateThread = new Thread(this::runUpdateThread, "UpdateThread");
			mUpdateThread.setDaemon(true);
			mUpdateThread.start();
		}
	}

	public synchronized void stop() {
		mRunning = false;
	}

	public synchronized void destroy() {
		mRunning = false;
		mDestroyed = true;
		notifyAll();
	}

	private void runUpdateThread() {
		long last = System.nanoTime();
		try {
			while (true) {
				synchronized (this) {
					while (!mRunning && !mDestroyed) wait();
					if (mDestroyed) return;
				}
				long now = System.nanoTime();
				onUpdate((now - last) / 1e9f);
				last = now;
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void onUpdate(float pSecondsElapsed) {
		synchronized (this) {
			try {
				Runnable runnable;
				while ((runnable = mUpdateThreadRunnables.poll()) != null) runnable.run();
				for (IUpdateHandler handler : mUpdateHandlers) handler.onUpdate(pSecondsElapsed);
				if (mScene != null) mScene.onUpdate(pSecondsElapsed);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** A touch on the view, scaled from the view's pixels to the camera. */
	public boolean onTouch(View pView, MotionEvent pEvent) {
		float x = pEvent.getX(), y = pEvent.getY();
		if (pView.getWidth() > 0 && pView.getHeight() > 0) {
			// Only the camera's size is used here; AndEngine's camera also offsets touches by its
			// own position.
			x = x * mCamera.getWidth() / pView.getWidth();
			y = y * mCamera.getHeight() / pView.getHeight();
		}
		TouchEvent touchEvent = new TouchEvent(pEvent.getActionMasked(), x, y);
		synchronized (this) {
			return mScene != null && mScene.onSceneTouchEvent(touchEvent);
		}
	}
}
