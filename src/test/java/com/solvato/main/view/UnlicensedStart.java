package com.solvato.main.view;

import solvato.OptionDialogs;

/**
 * Child-JVM entry for StartTest: runs Start.main as the user does and plays the user at the first
 * option dialog Start opens: prints "DIALOG|title" and presses its last button (OK of an error
 * dialog, close of the licence dialog). What follows is Start's own code.
 */
public class UnlicensedStart {

	public static void main(String[] args) throws Exception {
		OptionDialogs.answerNext(title -> {
			System.out.println("DIALOG|" + title);
			// Flushed at once so the line is in the output even if the child exits right after the
			// dialog.
			System.out.flush();
		});
		Start.main(args);
	}
}
