// Stand-in for AndEngine's entity modifiers (the engine is not available): runs over its duration
// on the update thread, sets the value for the eased share of time and tells its listener.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted, mFinished;

	protected EntityModifier(float pDuration, IEntityModifierListener pListener, IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mListener = pListener;
		mEaseFunction = pEaseFunction;
	}

	public boolean isFinished() {
		return mFinished;
	}

	public void onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) return;
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
			if (mListener != null) mListener.onModifierStarted(this, pItem);
		}
		mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
		float share = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		onSetValue(pItem, mEaseFunction == null ? share : mEaseFunction.getPercentage(share));
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			onModifierFinished(pItem);
			if (mListener != null) mListener.onModifierFinished(this, pItem);
		}
	}

	protected static float between(float pFrom, float pTo, float pShare) {
		return pFrom + (pTo - pFrom) * pShare;
	}

	protected void onModifierStarted(IEntity pItem) {
	}

	protected void onModifierFinished(IEntity pItem) {
	}

	protected abstract void onSetValue(IEntity pItem, float pShare);
}
