/*
 * Holds the fixed texts and tables the menus show, and answers questions about them: which titles
 * the hero owns, and which crafting recipes belong to a category, are unlocked, can be paid for
 * and what they need. Title ownership reads PlayerData.titlesUnlocked and the three level fields.
 * Recipe checks read and spend the hero's material stacks through GameState.countOf and takeItem.
 * The recipe indices returned by getRecipeIds are row positions in the recipes table, and they are
 * what every other recipe method takes.
 */
package main;

/** The game's texts and tables: titles, areas, tasks, manual, guide and crafting recipes. */
public final class GameData {
	/**
	 * Titles 1 to 3 also count as owned when the matching field holds exactly 5, 9 or 15, besides
	 * their saved unlock flags.
	 */
	public static int reachedLevel5 = 0;
	public static int reachedLevel9 = 0;
	public static int reachedLevel15 = 0;

	/** Four strings a title: name, how it is won, what it gives, and a mark shown after the name. */
	public static String[] titles = {
			"初出茅庐", "初入江湖的少年剑客。", "新游戏即获得。", "",
			"百炼成钢", "装备千锤百炼方成利器。", "将一件装备升级到5级获得。", " ★",
			"千锤百炼", "装备经过无数次锻造。", "将一件装备升级到9级获得。", " ★★",
			"神兵天降", "装备已臻化境。", "将一件装备升级到15级获得。", " ★★★",
			"游侠", "寻回失散的伙伴。", "找到瑶洛获得。", "",
			"护花使者", "与伙伴一同闯荡天涯。", "找到应龙获得。", "",
			"除魔卫道", "誓杀绝鬼怪魔精。", "找到凌晰获得。", "",
			"情剑天涯", "人有意，剑无情。", "荣誉无限获得。", " ★"};

	/** Areas 1 to 10; the seeds' texts name some of them. */
	public static String[] mapNames = {"雁回谷", "昆仑山", "不周仙洞", "无极洞", "蓬莱仙岛", "古战场", "魔界入口", "魔王殿", "封魔台", "人间"};

	/**
	 * Indexed by task number; taskDescriptions, taskAreas and GameState.questStates use the same
	 * index.
	 */
	public static String[] taskNames = {"寻找瑶洛", "寻找应龙", "寻找凌晰", "寻找女魃"};
	public static String[] taskDescriptions = {
			"传闻瑶洛被魔王带往昆仑山，前往昆仑山寻找她的下落。",
			"水神应龙居住在不周山，前往无极洞寻找应龙。",
			"凌晰在古战场一带出没，前往古战场寻找凌晰。",
			"女魃随九天玄女修行，前往魔王殿寻找女魃。"};
	/** The area that completes each task when the hero enters it. */
	public static int[] taskAreas = {2, 4, 6, 8};

	public static String manualText = "操作说明：\n左软键：确定，游戏中打开菜单。\n右软键：返回。\n4、6键：左右移动，连按两次奔跑。\n2键：跳跃。\n5键：攻击。\n1、3、7、9键：快捷键，使用设定的道具或技能。\n0键：查看小地图。\n＊键：快速查看任务。\f菜单说明：\n状态：查看人物属性，5键选择称号。\n装备：更换武器、帽子、衣服、法宝。\n物品：使用、设定快捷键或丢弃物品。\n技能：查看技能，设定快捷键。\n任务：查看已接任务。\n系统：存档、合成、攻略、音乐、返回标题。\n商城：购买功能与道具。";

	public static String guideText = "游戏攻略：\n一路向右前进可到达下一个场景，走出区域的最后一个场景便进入下一区域。\n在商城的道具商店可买到药品、传送符和种子；种子需在其说明中的地点使用才能种出花朵。\f合成：收集材料后，在系统菜单的合成中可合成装备和丹药，也可用金币直接合成。\n升级装备：在商城中花费金钱提升装备等级，升级到5、9、15级可获得称号。";

	/**
	 * Crafting recipes: category (0 weapon, 1 hat, 2 clothes, 3 treasure,
	 * 4 item), result id in that category's loader, then material id and
	 * count pairs.
	 */
	private static int[][] recipes = {
			{0, 2, 27, 2, 31, 1},
			{0, 3, 32, 1, 35, 2},
			{0, 4, 59, 1, 60, 1, 36, 2},
			{1, 2, 29, 2, 48, 2},
			{1, 3, 61, 1, 35, 1},
			{2, 2, 34, 1, 51, 2},
			{2, 3, 53, 1, 54, 2},
			{3, 6, 37, 1, 38, 1, 39, 1, 40, 1, 41, 1},
			{3, 8, 43, 1, 45, 1},
			{3, 13, 44, 2, 52, 2},
			{4, 4, 28, 2, 47, 1},
			{4, 5, 30, 2, 50, 1},
			{4, 6, 49, 2, 42, 1},
			{4, 7, 57, 1, 58, 1}};

	/**
	 * Steps through the titles table four strings at a time, so the 8 groups give title indices 0
	 * to 7; title 0 is always owned, so the count is at least 1.
	 */
	public static int getTitleCount() {
		int count = 0;
		for (int i = 0; i < titles.length / 4; i++) {
			if (ownsTitle(i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Collects owned title indices in table order and stops after count entries; a count above
	 * getTitleCount leaves trailing zeros. With titles 0, 1 and 4 owned, count 3 gives {0, 1, 4}.
	 */
	public static int[] getOwnedTitles(int count) {
		int[] owned = new int[count];
		int n = 0;
		for (int i = 0; i < titles.length / 4 && n < count; i++) {
			if (ownsTitle(i)) {
				owned[n++] = i;
			}
		}
		return owned;
	}

	/**
	 * Title 0 is owned from the start; titles 1 to 3 accept either the saved flag or their level
	 * marker; every other title relies only on the saved flag.
	 */
	private static boolean ownsTitle(int title) {
		switch (title) {
			case 0:
				return true;
			case 1:
				return PlayerData.titlesUnlocked[1] || reachedLevel5 == 5;
			case 2:
				return PlayerData.titlesUnlocked[2] || reachedLevel9 == 9;
			case 3:
				return PlayerData.titlesUnlocked[3] || reachedLevel15 == 15;
			default:
				return PlayerData.titlesUnlocked[title];
		}
	}

	public static String getTaskName(int task) {
		return taskNames[task];
	}

	// ---- crafting -------------------------------------------------------

	public static int getRecipeCount(int category) {
		// Counts the rows whose first entry equals category; with the table above, category 4
		// gives 4 and category 0 gives 3.
		int count = 0;
		for (int i = 0; i < recipes.length; i++) {
			if (recipes[i][0] == category) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Lists the table positions of the category's recipes in order, so category 1 yields {3, 4};
	 * these positions are the recipe arguments the other methods expect.
	 */
	public static int[] getRecipeIds(int category, int count) {
		int[] ids = new int[count];
		int n = 0;
		for (int i = 0; i < recipes.length && n < count; i++) {
			if (recipes[i][0] == category) {
				ids[n++] = i;
			}
		}
		return ids;
	}

	/** 0 once the hero holds one of the recipe's materials, else 1. */
	public static int getRecipeLock(int recipe) {
		// Only the material ids at even positions from 2 are checked, never their counts, so
		// holding one unit of any single material unlocks the recipe.
		for (int i = 2; i < recipes[recipe].length; i += 2) {
			if (GameState.countOf(GameState.materialItems, recipes[recipe][i]) > 0) {
				return 0;
			}
		}
		return 1;
	}

	public static ItemTemplate getRecipeResult(int recipe) {
		// Builds a fresh item from the row's category and result id with count 1, so every call
		// allocates a new template.
		return GameState.newItem(recipes[recipe][0], recipes[recipe][1], 1);
	}

	public static int getRecipeCategory(int recipe) {
		return recipes[recipe][0];
	}

	public static String getRecipeName(int recipe) {
		// A negative recipe yields an empty name instead of indexing the table.
		if (recipe < 0) {
			return "";
		}
		return getRecipeResult(recipe).name;
	}

	public static String getRecipeDescription(int recipe) {
		return getRecipeResult(recipe).description;
	}

	/** The materials a recipe needs, each with how many the hero holds. */
	public static String getRecipeMaterials(int recipe) {
		// One scratch template is reloaded through loadItem for each material just to read its
		// name; recipe 0 lists material 27 x2 and material 31 x1, each followed by the held count
		// from materialItems.
		StringBuffer sb = new StringBuffer("需要材料：");
		ItemTemplate material = new ItemTemplate(null);
		for (int i = 2; i < recipes[recipe].length; i += 2) {
			material.loadItem(recipes[recipe][i], 1);
			sb.append('\n').append(material.name).append(" x").append(recipes[recipe][i + 1])
					.append("（拥有").append(GameState.countOf(GameState.materialItems, recipes[recipe][i])).append("）");
		}
		return sb.toString();
	}

	public static boolean hasMaterials(int recipe) {
		// Fails at the first material whose held stack is below the required count; recipe 7 needs
		// one each of materials 37 to 41, so lacking any one of the five fails.
		for (int i = 2; i < recipes[recipe].length; i += 2) {
			if (GameState.countOf(GameState.materialItems, recipes[recipe][i]) < recipes[recipe][i + 1]) {
				return false;
			}
		}
		return true;
	}

	public static void useMaterials(int recipe) {
		// Takes each required count from its stack, and takeItem drops stacks that reach zero;
		// call hasMaterials first, since a missing stack is passed over without any effect.
		for (int i = 2; i < recipes[recipe].length; i += 2) {
			GameState.takeItem(GameState.materialItems, recipes[recipe][i], recipes[recipe][i + 1]);
		}
	}

}
