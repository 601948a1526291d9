package com.jaltalor.game;

/**
 * The game's activity.
 */
public class MainActivity extends AActivity {
}
