/*
 * Fills one mutable item record from hard-coded tables, with a separate loader for general items,
 * weapons, helmets, armor and treasures. Each loader switches on an identity and passes one table
 * row to initFields, which overwrites the same eighteen fields every time. A single instance can
 * be reloaded with another identity, but the fields initFields does not touch keep whatever they
 * held before. An identity with no matching case writes nothing, so the record keeps the values of
 * the last successful load or the field defaults.
 */
package main;

/**
 * Item 属性表加载器
 */
public final class ItemTemplate {
    // 基础属性
    public String name = "";
    public String note = "";
    /**
     * Holds the identity passed to the last successful loader. The number is only unique within
     * one table, because weapon 0 and item 0 both store 0 here.
     */
    public int typeId = -1;
    /**
     * loadItem takes this from its spec argument for most entries. Every other loader, and items
     * 17 to 26, set it to 1.
     */
    public int level = 0;
    /**
     * No loader writes this field, so it keeps its prior value across reloads.
     */
    public int status = 0;         // 任务: 1 完成

    // 属性加成
    public int maxHpBonus = 0;     // Hp
    public int attackBonus = 0;    // Attack
    public int defenseBonus = 0;   // Defense
    public int maxManaBonus = 0;   // Mp
    public int criticalBonus = 0;
    public int dodgeBonus = 0;

    // 恢复效果
    public int healHp = 0;
    public int healMana = 0;

    // 分类和装备类型
    public int category = 0;
    /**
     * The loaders reuse the same small numbers: weapons use 1, helmets 2, armor 3 and treasures 4,
     * but loadItem also uses 1, 2 and 3. This value alone cannot tell a weapon from an item that
     * loadItem filled, and the caller must know which loader ran.
     */
    public int equipType = 0;
    public int quality = 0;

    // 经济
    public int price = 0;
    /**
     * Treasure 7 stores -1 here, and items 16 to 26 store 0.
     */
    public int durability = 0;

    /**
     * Items 27 to 64 store -1 here, and item 18 stores 8.
     */
    public int weight = 0;

    // 描述
    public String description = "";

    // 合成记录
    public int craftCategory = -1;
    public int craftRecipe = -1;
    public int craftPaidWith = -1;

    /**
     * Starts null and is not assigned anywhere in this class.
     */
    public int[][] attributeTable = null;

    /**
     * The game state argument is not used. Every field keeps its declared default until one of the
     * load methods is called.
     */
    public ItemTemplate(GameState gameState) {

    }

    /**
     * Assigns its arguments to fields strictly by position, and many adjacent int parameters share
     * a type. Swapping two numbers in a table row compiles without error and silently moves a
     * value into the wrong field, for example price into durability. Callers must keep the exact
     * order: name, id, the six bonuses, the two heals, equipType, quality, price, durability,
     * weight, description, level, category.
     */
    private void initFields(String itemName, int type, int hp, int attack, int defense, int mp, int critical, int dodge, 
                            int healHp, int healMana, int equipType, int quality, int price, int durability, int weight, String desc, int lvl, int cat) {
        this.name = itemName;
        this.typeId = type;
        this.maxHpBonus = hp;
        this.attackBonus = attack;
        this.defenseBonus = defense;
        this.maxManaBonus = mp;
        this.criticalBonus = critical;
        this.dodgeBonus = dodge;
        this.healHp = healHp;
        this.healMana = healMana;
        this.equipType = equipType;
        this.quality = quality;
        this.price = price;
        this.durability = durability;
        this.weight = weight;
        this.description = desc;
        // Clears note on every load, because no table row carries a note and text from an earlier
        // load must not remain.
        this.note = "";
        this.level = lvl;
        this.category = cat;
    }

    /**
     * 加载物品表
     * @param identity 物品ID
     * @param spec 等级
     */
    public final void loadItem(int identity, int spec) {
        // There is no default branch. An identity outside 0 to 64 returns without touching any
        // field.
        switch (identity) {
            case 0:
                // Example: loadItem(0, 3) gives healHp 80, healMana 0, equipType 3, quality 4,
                // price 120, durability 18, weight 18 and level 3, taken from spec.
                initFields("生肌散", identity, 0, 0, 0, 0, 0, 0, 80, 0, 3, 4, 120, 18, 18, "普通伤药，恢复80点生命。", spec, 0);
                break;
            case 1:
                initFields("还灵丹", identity, 0, 0, 0, 0, 0, 0, 0, 50, 3, 4, 200, 18, 18, "补气药，恢复50点法力", spec, 0);
                break;
            case 2:
                // This row and the next share quality 1, price 600 and durability 90, which is
                // higher than the other consumables around them.
                initFields("返生丸", identity, 0, 0, 0, 0, 0, 0, 2, 0, 3, 1, 600, 90, 18, "极品伤药，恢复50%生命", spec, 0);
                break;
            case 3:
                initFields("琼浆玉液", identity, 0, 0, 0, 0, 0, 0, 0, 150, 3, 1, 600, 90, 18, "仙界神药，恢复150法力", spec, 0);
                break;
            case 4:
                // Items 4 to 7 put their effect in a bonus field rather than a heal field, with
                // price 0 and durability 200. Here it is maxHpBonus 20; items 5, 6 and 7 use
                // maxManaBonus 10, attackBonus 3 and defenseBonus 3.
                initFields("火灵丹", identity, 20, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 200, 18, "天界仙丹，服用可活血生肌。生命上限永久增加20点", spec, 0);
                break;
            case 5:
                initFields("水灵丹", identity, 0, 0, 0, 10, 0, 0, 0, 0, 3, 3, 0, 200, 18, "天界仙丹，服用提升法力。法力上限永久增加10点", spec, 0);
                break;
            case 6:
                initFields("金灵丹", identity, 0, 3, 0, 0, 0, 0, 0, 0, 3, 3, 0, 200, 18, "天界仙丹，服用使人气力倍增。攻击力永久增加3点", spec, 0);
                break;
            case 7:
                initFields("土灵丹", identity, 0, 0, 3, 0, 0, 0, 0, 0, 3, 3, 0, 200, 18, "天界仙丹，服用可强身健体。防御力永久增加3点", spec, 0);
                break;
            case 8:
                // Sets no numeric effect and uses category 1, so whatever acts on this item has to
                // read category rather than the bonus or heal fields.
                initFields("木灵丹", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 200, 18, "天界仙丹，服用可恢复元气。恢复所有精气", spec, 1);
                break;
            case 9:
                // Also has all-zero effects and is marked only by category 2.
                initFields("妙灵丹", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0, 200, 18, "金丹，可使人脱胎换骨。突破等级上限提升2个等级", spec, 2);
                break;
            case 10:
                initFields("传送符", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4, 1000, 60, 18, "可将人传送到任意地点的神秘符咒。", spec, 0);
                break;
            case 11:
                // Items 11 to 15 share one row shape, equipType 3, quality 7, price 500,
                // durability 150 and weight 18, and differ only in name and description.
                initFields("雪莲种子", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 500, 150, 18, "可在昆仑山种出雪莲", spec, 0);
                break;
            case 12:
                initFields("芙蓉种子 ", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 500, 150, 18, "可在不周仙洞种出芙蓉", spec, 0);
                break;
            case 13:
                initFields("玉兰种子", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 500, 150, 18, "可在蓬莱仙岛种出玉兰", spec, 0);
                break;
            case 14:
                initFields("含笑种子", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 500, 150, 18, "可在古战场种出含笑", spec, 0);
                break;
            case 15:
                initFields("玫瑰种子", identity, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7, 500, 150, 18, "可在雁回谷种出玫瑰", spec, 0);
                break;
            case 16:
                // Unlike items 17 to 26 that follow it, this row still passes spec as the level,
                // even though it shares their equipType 2, quality 6 and zero price, durability
                // and weight.
                initFields("天木种子", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "可在无极洞种出天木", spec, 0);
                break;
            case 17:
                // Items 17 to 26 ignore spec and fix the level at 1. For example, loadItem(17, 9)
                // stores level 1, not 9.
                initFields("木灵珠", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "拥有神木灵力的宝珠", 1, 0);
                break;
            case 18:
                initFields("神石", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 8, "吸取山神灵气的石头", 1, 0);
                break;
            case 19:
                initFields("火灵珠", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "拥有神火灵力的宝珠", 1, 0);
                break;
            case 20:
                initFields("水灵珠", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "拥有神水灵力的宝珠", 1, 0);
                break;
            case 21:
                initFields("祭魂幡", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "召唤灵魂用的巫幡", 1, 0);
                break;
            case 22:
                initFields("金枪", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "用纯金打造的神枪，金光闪闪", 1, 0);
                break;
            case 23:
                initFields("战魂", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "拥有强大战斗欲望者的灵体", 1, 0);
                break;
            case 24:
                initFields("天灵血", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "天泣而成血", 1, 0);
                break;
            case 25:
                initFields("土灵珠", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "拥有神土灵力的宝珠", 1, 0);
                break;
            case 26:
                initFields("甘露", identity, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6, 0, 0, 0, "幽冥草上形成的甘露", 1, 0);
                break;
            case 27:
                // Items 27 to 64 all use equipType 1, quality 5, price 0 and weight -1. They
                // differ only in name, durability and description, and durability ranges from 25
                // up to 150.
                initFields("灵骨", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 30, -1, "据有魔鱼灵力的鱼骨", spec, 0);
                break;
            case 28:
                initFields("雁翎", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 25, -1, "非常稀有大雁的羽毛", spec, 0);
                break;
            case 29:
                initFields("巨骷髅", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 25, -1, "具有魔力的巨型骷髅", spec, 0);
                break;
            case 30:
                initFields("妖胆", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 30, -1, "小雪怪的内丹", spec, 0);
                break;
            case 31:
                initFields("寒铁石", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "至冷至寒的奇铁", spec, 0);
                break;
            case 32:
                initFields("魔剑", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 100, -1, "剑魔所使用的武器", spec, 0);
                break;
            case 33:
                initFields("万妖内丹", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 110, -1, "据说用一万只妖怪炼化形成", spec, 0);
                break;
            case 34:
                initFields("魔皮甲", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 110, -1, "拥有魔力的盔甲", spec, 0);
                break;
            case 35:
                initFields("玄铁", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "乌黑坚硬的铁矿", spec, 0);
                break;
            case 36:
                initFields("魔金", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "含有魔力的金矿", spec, 0);
                break;
            case 37:
                initFields("雪莲", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "雪山上盛开的奇异之花", spec, 0);
                break;
            case 38:
                initFields("芙蓉", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "花似美人面", spec, 0);
                break;
            case 39:
                initFields("玉兰", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "迎风摇曳，神采奕奕，宛若天女散花", spec, 0);
                break;
            case 40:
                initFields("含笑", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "开花如含笑", spec, 0);
                break;
            case 41:
                initFields("玫瑰", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "象征着爱情的花朵", spec, 0);
                break;
            case 42:
                initFields("小魔晶", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 50, -1, "魔将军的魔力结晶", spec, 0);
                break;
            case 43:
                initFields("千年妖魄", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 70, -1, "千年妖魔修炼的魔丹", spec, 0);
                break;
            case 44:
                initFields("火之精华", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 80, -1, "火焰提炼出精华，得来不易", spec, 0);
                break;
            case 45:
                initFields("雨之灵", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 110, -1, "雨神之灵，可御云雨", spec, 0);
                break;
            case 46:
                initFields("蚩尤铠", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 150, -1, "蚩尤的神甲，神力无限", spec, 0);
                break;
            case 47:
                initFields("雁肉", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 25, -1, "大雁的肉", spec, 0);
                break;
            case 48:
                initFields("铜锭", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 25, -1, "小妖采集的铜块", spec, 0);
                break;
            case 49:
                initFields("小魔精华", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 30, -1, "魔物吸取天地灵气的精髓", spec, 0);
                break;
            case 50:
                initFields("灵兽毛", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 25, -1, "小雪怪的皮毛", spec, 0);
                break;
            case 51:
                initFields("豹皮", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "豹身上的皮毛", spec, 0);
                break;
            case 52:
                initFields("火晶", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 40, -1, "火焰的结晶体", spec, 0);
                break;
            case 53:
                initFields("古代铠甲", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 70, -1, "远古战士的铠甲", spec, 0);
                break;
            case 54:
                initFields("天蚕丝", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 50, -1, "天蚕神丝，可避水火", spec, 0);
                break;
            case 55:
                initFields("魔魂", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 70, -1, "神魔的灵魂", spec, 0);
                break;
            case 56:
                initFields("斗魄", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 70, -1, "拥有强大战斗欲望者的魂魄", spec, 0);
                break;
            case 57:
                initFields("寒阴冰晶", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 80, -1, "寒冰的结晶", spec, 0);
                break;
            case 58:
                initFields("炙阳灵气", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 80, -1, "世间纯阳之气", spec, 0);
                break;
            case 59:
                initFields("剑胆", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 100, -1, "魔剑修炼的内丹", spec, 0);
                break;
            case 60:
                initFields("魔晶", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 110, -1, "神魔死后其魔力形成的晶体", spec, 0);
                break;
            case 61:
                initFields("魔将军盔", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 50, -1, "魔将军的战盔", spec, 0);
                break;
            case 62:
                initFields("祝融元神", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 80, -1, "祝融的灵力魂魄", spec, 0);
                break;
            case 63:
                initFields("风之灵", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 110, -1, "风神之灵，驾驭风雷", spec, 0);
                break;
            case 64:
                initFields("蚩尤剑", identity, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5, 0, 150, -1, "蚩尤的武器，威力无穷", spec, 0);
                break;
        }
    }

    /**
     * 加载武器表
     */
    public final void loadSword(int identity) {
        // Six weapons, identities 0 to 5. Any other identity leaves the record unchanged.
        switch (identity) {
            case 0:
                // Weapon rows put their main stat in attackBonus, and some also add criticalBonus.
                // Every weapon row has level 1 and category 0.
                initFields("青铜剑", identity, 0, 40, 0, 0, 2, 0, 0, 0, 1, 1, 200, 60, 20, "一般武士佩戴防身之剑", 1, 0);
                break;
            case 1:
                initFields("斩妖剑", identity, 0, 80, 0, 0, 5, 0, 0, 0, 1, 2, 300, 90, 20, "战妖之人使用的灵剑", 1, 0);
                break;
            case 2:
                // Only the first two weapons have a non-zero price. From this row on, price is 0
                // and durability jumps to 500, 1000 and then 2000.
                initFields("傲世剑", identity, 100, 120, 0, 0, 0, 0, 0, 0, 1, 3, 0, 500, 20, "天神之剑，通体战气", 1, 0);
                break;
            case 3:
                // Adds defenseBonus 50 as well as attack and uses quality 7, where the other
                // weapons use 1 to 3.
                initFields("轩辕剑", identity, 0, 200, 50, 0, 0, 0, 0, 0, 1, 7, 0, 1000, 0, "人界至尊，神鬼避让", 1, 0);
                break;
            case 4:
                initFields("御天魔剑", identity, 0, 350, 0, 0, 10, 0, 0, 0, 1, 3, 0, 2000, 0, "地狱魔剑，杀气冲天", 1, 0);
                break;
            case 5:
                initFields("毁天灭地", identity, 0, 600, 0, 0, 15, 0, 0, 0, 1, 3, 0, 2000, 0, "恐怖之器，用之可毁天灭地", 1, 0);
                break;
        }
    }

    /**
     * 加载头盔表
     */
    public final void loadHelmet(int identity) {
        // Helmet table, identities 0 to 5. Each row uses equipType 2 and mainly sets defenseBonus,
        // some with maxHpBonus or dodgeBonus.
        switch (identity) {
            case 0:
                // Example: loadHelmet(0) gives defenseBonus 5, dodgeBonus 2, quality 4, price 100,
                // durability 30, weight 20 and level 1.
                initFields("青铜盔", identity, 0, 0, 5, 0, 0, 2, 0, 0, 2, 4, 100, 30, 20, "防御不错的普通头盔", 1, 0);
                break;
            case 1:
                initFields("灵骨胄", identity, 30, 0, 20, 0, 0, 0, 0, 0, 2, 2, 250, 75, 20, "古代神兽之骨制成头盔", 1, 0);
                break;
            case 2:
                initFields("封魔胄", identity, 50, 0, 35, 0, 0, 0, 0, 0, 2, 3, 0, 500, 20, "封魔勇士的驱魔头盔", 1, 0);
                break;
            case 3:
                initFields("傲世冠", identity, 70, 0, 50, 0, 0, 0, 0, 0, 2, 3, 0, 1000, 0, "天界头冠，光芒四射", 1, 0);
                break;
            case 4:
                initFields("御天兜", identity, 0, 0, 80, 0, 0, 5, 0, 0, 2, 3, 0, 2000, 0, "神界之宝，神灵护佑", 1, 0);
                break;
            case 5:
                initFields("金刚不灭", identity, 0, 0, 150, 0, 0, 8, 0, 0, 2, 3, 0, 2000, 0, "金刚幻化，有生无灭", 1, 0);
                break;
        }
    }

    /**
     * 加载盔甲表
     */
    public final void loadArmor(int identity) {
        // Armor table, identities 0 to 5, with equipType 3 and the same level 1 and category 0 on
        // every row. Defense rises from 8 to 280 across the table.
        switch (identity) {
            case 0:
                initFields("青铜甲", identity, 0, 0, 8, 0, 0, 4, 0, 0, 3, 4, 150, 45, 20, "普通战甲，价格低廉", 1, 0);
                break;
            case 1:
                initFields("灵骨铠", identity, 0, 0, 25, 0, 0, 6, 0, 0, 3, 2, 300, 90, 20, "神秘灵骨制成的铠甲", 1, 0);
                break;
            case 2:
                initFields("封魔铠", identity, 80, 0, 45, 0, 0, 0, 0, 0, 3, 3, 0, 500, 20, "古代战甲，邪魔避之", 1, 0);
                break;
            case 3:
                initFields("傲世战袍", identity, 0, 0, 60, 0, 0, 8, 0, 0, 3, 3, 0, 1000, 0, "天界战袍，充满战气", 1, 0);
                break;
            case 4:
                // Pairs maxHpBonus 200 with defense 130, while most other armor rows add
                // dodgeBonus instead.
                initFields("御天魔铠", identity, 200, 0, 130, 0, 0, 0, 0, 0, 3, 3, 0, 2000, 0, "魔界战铠，魔气冲天", 1, 0);
                break;
            case 5:
                initFields("十方无敌", identity, 0, 0, 280, 0, 0, 10, 0, 0, 3, 3, 0, 2000, 0, "三界至宝，得之可傲视众生。", 1, 0);
                break;
        }
    }

    /**
     * 加载宝物表
     */
    public final void loadTreasure(int identity) {
        // Treasure table, identities 0 to 16, all with equipType 4 and level 1. Rows mix bonus and
        // heal fields, so a treasure can carry both stat bonuses and heal values.
        switch (identity) {
            case 0:
                initFields("兽骨项链", identity, 2, 0, 1, 0, 0, 0, 0, 0, 4, 4, 100, 30, 20, "灵兽之骨制成的项链", 1, 0);
                break;
            case 1:
                initFields("金刚镯", identity, 10, 0, 2, 0, 0, 0, 0, 0, 4, 4, 200, 60, 20, "金刚打造，朴实无华", 1, 0);
                break;
            case 2:
                // Its only non-zero values besides defense sit in the healMana slot (1), and
                // treasure 9 likewise has 2 there.
                initFields("木秀伞", identity, 0, 0, 3, 0, 0, 0, 0, 1, 4, 3, 0, 60, 20, "华丽的宝伞", 1, 0);
                break;
            case 3:
                initFields("水月镜", identity, 2, 0, 5, 0, 0, 0, 0, 0, 4, 3, 0, 60, 20, "可看清万物之镜", 1, 0);
                break;
            case 4:
                initFields("火离扇", identity, 50, 15, 0, 0, 0, 0, 0, 0, 4, 3, 0, 60, 20, "神扇，挥之成火", 1, 0);
                break;
            case 5:
                initFields("土灵盘", identity, 70, 0, 0, 0, 0, 0, 2, 0, 4, 3, 0, 60, 20, "刻有神秘符文的灵盘", 1, 0);
                break;
            case 6:
                initFields("五灵护符", identity, 0, 0, 30, 0, 0, 0, 3, 0, 4, 3, 0, 300, 0, "聚五灵而成，可御五行", 1, 0);
                break;
            case 7:
                // The only row with durability -1. It also has category 5, one of two treasures
                // with a non-zero category.
                initFields("八卦图", identity, 0, 100, 0, 0, 0, 0, 0, 0, 4, 5, 0, -1, 0, "伏羲神宝，奥妙无穷", 1, 5);
                break;
            case 8:
                initFields("乾元珠", identity, 100, 0, 50, 0, 0, 0, 0, 0, 4, 5, 0, 500, 0, "上古灵珠，惟有帝命者可得之", 1, 0);
                break;
            case 9:
                initFields("木中火", identity, 0, 50, 0, 0, 0, 0, 0, 2, 4, 5, 0, 500, 0, "三昧真火之一", 1, 0);
                break;
            case 10:
                // Sets both heal slots, healHp 4 and healMana 9, alongside attackBonus 50.
                initFields("石中火", identity, 0, 50, 0, 0, 0, 0, 4, 9, 4, 5, 0, 500, 0, "三昧真火之一", 1, 0);
                break;
            case 11:
                // Same attack as the two rows before it, but with no heal values and category 3.
                initFields("空中火", identity, 0, 50, 0, 0, 0, 0, 0, 0, 4, 5, 0, 500, 0, "三昧真火之一", 1, 3);
                break;
            case 12:
                initFields("七宝花篮", identity, 300, 0, 0, 100, 0, 0, 0, 0, 4, 3, 0, 500, 0, "装有七种宝物的花篮", 1, 0);
                break;
            case 13:
                initFields("三昧真火", identity, 0, 80, 0, 0, 5, 0, 0, 0, 4, 3, 0, 1000, 0, "可毁灭一切的神火", 1, 0);
                break;
            case 14:
                initFields("元火印", identity, 0, 100, 70, 0, 0, 0, 0, 0, 4, 3, 0, 2000, 0, "神品，得此印者寿与天齐", 1, 0);
                break;
            case 15:
                // Lowers maxHpBonus by 200 in exchange for attackBonus 130, so code that applies
                // bonuses must handle negative values.
                initFields("邪灵扳指", identity, -200, 130, 0, 0, 0, 0, 0, 0, 4, 3, 0, 1000, 0, "邪物，如不能驾驭反被其噬", 1, 0);
                break;
            case 16:
                // Last treasure row. Identity 17 or above, or any negative identity, falls through
                // the switch and changes nothing.
                initFields("乾坤鼎", identity, 0, 0, 80, 0, 0, 0, 5, 0, 4, 3, 0, 1000, 0, "三界至尊，炼化乾坤", 1, 0);
                break;
        }
    }
}
