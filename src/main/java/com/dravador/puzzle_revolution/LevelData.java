/*
 * Plain holder of per-level progress and grid-size fields, with no behaviour.
 */
package com.dravador.puzzle_revolution;

public class LevelData {
	boolean completed;
	boolean unlocked;
	int stars;
	int moves;
	int seconds;	
	int bestMoves;
	int columns;
	int rows;
	
	String label;
}
