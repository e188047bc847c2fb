/*
 * Extends UndoManager so that every undoable edit of one text component's document is recorded and
 * exposed through two Swing actions for undo and redo buttons. The document listener adds each
 * edit and then refreshes both actions. Each action, after performing its step, refreshes itself
 * and its counterpart, because an undo makes a redo possible and a redo makes an undo possible.
 * Both actions start disabled and are enabled only while canUndo or canRedo reports true, and
 * their name is reset to the same label in either case.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Wrapper of UndoManager to support undo and redo buttons.
 *
 */
public final class UndoRedoManager extends UndoManager
{
    UndoAction undoAction;
    RedoAction redoAction;
    private Logger logger;

    public UndoRedoManager(JTextComponent wid)
    {
        super();

        this.logger = Logger.getLogger(getClass().getName());

        wid.getDocument().addUndoableEditListener(new UndoableEditListener()
        {
            // Record every edit of the document and refresh both actions
            @Override
            public final void undoableEditHappened(UndoableEditEvent e)
            {
                addEdit(e.getEdit());
                undoAction.updateState();
                redoAction.updateState();
            }
        });

        // The listener reads these fields only when an edit occurs, so creating them after it is
        // registered works as long as no edit happens during construction.
        undoAction = new UndoAction();
        redoAction = new RedoAction();
    }

    /*
     * Action that undoes the last edit
     */
    public final class UndoAction extends AbstractAction
    {
        private UndoRedoManager owner;

        @SuppressWarnings("deprecation")
		public UndoAction()
        {
            super(SwingHelpers.labels.get("undo"));
            // Holds the enclosing manager so the action can call undo, reach the logger and
            // refresh the other action.
            this.owner = UndoRedoManager.this;
            this.setEnabled(false);
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            try
            {
                owner.undo();
            }
            catch (CannotUndoException ex)
            {
                // A failed undo is logged as a warning instead of thrown, and both states are
                // still refreshed below.
                owner.logger.log(Level.WARNING, "", ex);
            }
            updateState();
            // Undoing makes a redo available, so the redo action must be refreshed too.
            owner.redoAction.updateState();
        }

        protected final void updateState()
        {
            if (owner.canUndo())
            {
                this.setEnabled(true);
                this.putValue(Action.NAME, SwingHelpers.labels.get("undo"));
            }
            else
            {
                this.setEnabled(false);
                this.putValue(Action.NAME, SwingHelpers.labels.get("undo"));
            }
        }
    }

    /*
     * Action that redoes the last undone edit
     */
    public final class RedoAction extends AbstractAction
    {
        private UndoRedoManager owner;
        
        @SuppressWarnings("deprecation")
		public RedoAction()
        {
            super(SwingHelpers.labels.get("redo"));
            this.owner = UndoRedoManager.this;
            this.setEnabled(false);
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            try
            {
                owner.redo();
            }
            catch (CannotRedoException ex)
            {
                owner.logger.log(Level.WARNING, "", ex);
            }
            updateState();
            // Redoing makes an undo available again, so the undo action is refreshed alongside
            // this one.
            owner.undoAction.updateState();
        }

        protected final void updateState()
        {
            if (owner.canRedo())
            {
                this.setEnabled(true);
                this.putValue(Action.NAME, SwingHelpers.labels.get("redo"));
            }
            else
            {
                this.setEnabled(false);
                this.putValue(Action.NAME, SwingHelpers.labels.get("redo"));
            }
        }
    }
}
