// Stand-in for AndEngine's PathModifier (the engine is not available): moves along the path's
// points, each leg taking its share of the duration by length.
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends EntityModifier {
	private final Path mPath;
	private final IPathModifierListener mPathListener;

	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pListener,
			IPathModifierListener pPathListener, IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		mPath = pPath;
		mPathListener = pPathListener;
	}

	protected void onModifierStarted(IEntity pItem) {
		if (mPathListener != null) mPathListener.onPathStarted(this, pItem);
	}

	protected void onModifierFinished(IEntity pItem) {
		if (mPathListener != null) mPathListener.onPathFinished(this, pItem);
	}

	/**
	 * This stub never calls the waypoint callbacks, unlike AndEngine, which reports each leg's
	 * start and finish. It also accepts a path of under two points and leaves the entity unmoved,
	 * where AndEngine throws.
	 */
	protected void onSetValue(IEntity pItem, float pShare) {
		List<float[]> points = mPath.mPoints;
		float total = mPath.length(), wanted = total * pShare;
		for (int i = 1; i < points.size(); i++) {
			float[] a = points.get(i - 1), b = points.get(i);
			float leg = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
			if (wanted <= leg || i == points.size() - 1) {
				float share = leg == 0 ? 1 : Math.min(1, wanted / leg);
				pItem.setPosition(between(a[0], b[0], share), between(a[1], b[1], share));
				return;
			}
			wanted -= leg;
		}
	}

	public static class Path {
		private final List<float[]> mPoints;

		public Path(int pLength) {
			mPoints = new ArrayList<float[]>(pLength);
		}

		public Path to(float pX, float pY) {
			mPoints.add(new float[] { pX, pY });
			return this;
		}

		float length() {
			float length = 0;
			for (int i = 1; i < mPoints.size(); i++) {
				length += (float) Math.hypot(mPoints.get(i)[0] - mPoints.get(i - 1)[0], mPoints.get(i)[1] - mPoints.get(i - 1)[1]);
			}
			return length;
		}
	}

	public interface IPathModifierListener {
		void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

		void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

		void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
	}
}
