/*
 * Defines an undo/redo contract, a no-op instance that reports nothing to undo or redo, and a
 * composite action that groups several actions into one step, running them forward on redo and
 * backward on undo.
 */
package com.elnovex.eink.util.undoredo;

import java.util.ListIterator;
import java.util.Vector;

public interface UndoRedo
{
	static final UndoRedo NULL = new UndoRedo() {

		@Override
		public boolean canRedo() {
			return false;
		}

		@Override
		public boolean canUndo() {
			return false;
		}

		@Override
		public void clear() {
		}

		@Override
		public void redo() {
		}

		@Override
		public void undo() {			
		}
		
	};
	void clear();    

	void undo();

	void redo();

	boolean canUndo();

	boolean canRedo();

	static interface Action 
	{
		void undo();
		void redo();
	}
	
	public static class ActionList implements Action {
		protected final Vector<Action> mAction;
		
		public ActionList()
		{
			mAction = new Vector<Action>();
		}
		
		public ActionList(int size)
		{
			mAction = new Vector<Action>(size);
		}
		
		public void addAction(Action act)
		{
			mAction.add(act);
		}
		
		public void redo() {
			for (Action act : mAction) {
				act.redo();
			}
		}

		// Undo in reverse order of the actions.
		public void undo() {
			// Starting the iterator at size places it past the last action, so previous() walks
			// newest to oldest; an empty list does nothing.
			final ListIterator<Action> iterator = mAction.listIterator(mAction.size());
			while (iterator.hasPrevious()) {
				iterator.previous().undo();
			}
		}
		
	}
}
