package main;

/** The hero's saved extras: the transformed form, skill slots and states, and the titles won. */
public final class PlayerData {
	// 仙化形态
	public static int formLevel = 1;
	public static int formExp = 0;
	public static int formHp = 0;
	public static int formMaxHp = 0;
	public static int formMp = 0;
	public static int formMaxMp = 0;
	public static int formAttack = 0;
	public static int formDefense = 0;

	public static byte[][] skillSlots = new byte[2][4];
	public static byte[][] skillStates = new byte[8][2];
	public static int[][] skillCooldowns = new int[8][2];
	/**
	 * One flag per title; buying gold function 1 sets all eight.
	 */
	public static boolean[] titlesUnlocked = new boolean[8];
}
