package com.elnovex.eink.util.undoredo;

import java.util.ArrayDeque;

/*
 *  1. Undo ArrayDeque = {}, Redo ArrayDeque = {}.
 */
public final class UndoRedoImpl implements UndoRedo
{
	private ArrayDeque<Action> mRedo;

	private ArrayDeque<Action> mUndo;
	
	private Action mLastUndo;
	private Action mLastRedo;

	private final int mDepth;

	/**
	 * Depth caps each deque separately; zero or a negative depth is rejected.
	 */
	public UndoRedoImpl(final int depth) {
		if (depth <= 0) {
			throw new IllegalArgumentException();
		}

		mDepth = depth;

		mRedo = new ArrayDeque<Action>();
		mUndo = new ArrayDeque<Action>();
	}

	public void clear() {
		mRedo.clear();
		mUndo.clear();
	}

	public void addAction(final Action act) {
		// Out of depth, drop the oldest first.
		if (mUndo.size() >= mDepth) {
			// With depth 3 and three entries, the oldest is dropped so the size stays 3.
			mUndo.pollFirst();
		}//if

		mUndo.addLast(act);

		// Clear redo list for next.
		mRedo.clear();
	}

	public void addAndDoAction(final Action act) {
		// The action is recorded before it runs, so one whose redo throws still sits on the undo
		// deque.
		addAction(act);

		act.redo();
	}
	
	/*
	 * 1. if (Undo ArrayDeque.size > 0)
	 * {
	 * 2. 	undo = Undo ArrayDeque. pollLast()
	 * 3. 	Redo ArrayDeque.addLast(undo)
	 * 4. 	undo.undo()
	 * }
	 */
	public void undo() {

		// Null when nothing is left, which also resets mLastUndo to null.
		final Action action = mUndo.pollLast();
		
		mLastUndo = action;
		
		if (action != null) {

			// Out of depth to undo now.
			if (mRedo.size() >= mDepth) {
				mRedo.pollFirst();
			}//if

			mRedo.addLast(action);

			action.undo();
		}//if
	}

	public void redo() {
		final Action action = mRedo.pollLast();
		
		mLastRedo = action;

		if (action != null) {

			// Out of depth to redo now.
			if (mUndo.size() >= mDepth) {
				mUndo.pollFirst();
			}//if

			mUndo.addLast(action);

			action.redo();
		}//if
	}

	public boolean canUndo() {
		return mUndo.size() > 0;
	}

	public boolean canRedo() {
		return mRedo.size() > 0;
	}
	
	/**
	 * True only for the action moved by the latest undo().
	 */
	boolean isLastUndo(final Action action) {
		return mLastUndo != null && mLastUndo.equals(action); 
	}
	
	boolean isLastRedo(final Action action) {
		return mLastRedo != null && mLastRedo.equals(action); 
	}
}
