// Stand-in for AndEngine's Scene (the engine is not available): background, a child scene that
// can hold back updates and touches, and touch areas searched front to back or back to front with
// a touch bound to the area it went down on.
package org.anddev.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	protected Scene mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch;
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private boolean mFrontToBack, mTouchAreaBindingEnabled;
	private ITouchArea mBoundTouchArea;
	private SpriteBackground mBackground;

	public SpriteBackground getBackground() { return mBackground; }
	public void setBackground(SpriteBackground pBackground) { mBackground = pBackground; }
	/**
	 * Ignores its argument in this stub; AndEngine turns drawing of the background on or off with
	 * it.
	 */
	public void setBackgroundEnabled(boolean pEnabled) { }
	public Scene getChildScene() { return mChildScene; }
	public List<ITouchArea> getTouchAreas() { return mTouchAreas; }
	public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public void clearTouchAreas() { mTouchAreas.clear(); }
	public void setOnAreaTouchTraversalFrontToBack() { mFrontToBack = true; }
	public void setTouchAreaBindingEnabled(boolean pEnabled) { mTouchAreaBindingEnabled = pEnabled; }

	/**
	 * The draw flag is dropped here, unlike AndEngine, which keeps the parent scene from drawing
	 * itself while a modal child is shown.
	 */
	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
		mChildScene = pChildScene;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Touches in camera coordinates; true when something took the touch. */
	public boolean onSceneTouchEvent(TouchEvent pTouchEvent) {
		Scene childScene = mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pTouchEvent)) return true;
			if (mChildSceneModalTouch) return false;
		}
		int action = pTouchEvent.getAction();
		ITouchArea bound = mBoundTouchArea;
		if (mTouchAreaBindingEnabled && bound != null && action != TouchEvent.ACTION_DOWN) {
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) mBoundTouchArea = null;
			if (touch(bound, pTouchEvent)) return true;
		}
		int count = mTouchAreas.size();
		for (int i = 0; i < count; i++) {
			ITouchArea area = mTouchAreas.get(mFrontToBack ? count - 1 - i : i);
			if (area.contains(pTouchEvent.getX(), pTouchEvent.getY()) && touch(area, pTouchEvent)) {
				if (mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) mBoundTouchArea = area;
				return true;
			}
		}
		return false;
	}

	private static boolean touch(ITouchArea pArea, TouchEvent pTouchEvent) {
		float[] local = pArea.convertSceneToLocalCoordinates(pTouchEvent.getX(), pTouchEvent.getY());
		return pArea.onAreaTouched(pTouchEvent, local[0], local[1]);
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
