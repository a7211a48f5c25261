/*
 * Models one general's stats and the rules that change them: stamina is kept between 0 and
 * maxPhysical, loyalty rises in tiers, experience turns into levels, and each attribute's
 * experience pool turns into attribute points. addExperience calls generalUpgrade at each level
 * threshold. generalUpgrade uses getGeneralGrade, which is based on getGeneralScore, to decide how
 * many random points addGeneralAttributeValue hands out. study and startStudy spend general
 * experience on IQ. Salary, battle power, soldier cap and unit power are computed from the current
 * fields whenever they are asked for, so they follow any change to those fields at once.
 */
package entity;

import util.MathUtils;

public class General {

    public short generalId;                         // id
    public String headImage;                        // 头像名称
    public String generalName;                      // 名称
    public byte lead;                               // 统帅能力
    public byte political;                          // 政治才能
    public short phase;                             // 拥有位阶
    public byte isOffice;                           // 拥有官衔
    public byte level;                              // 等级
    /**
     * 部队数量 大读 兽骑 斗舰
     */
    public byte[] army = new byte[3];
    public byte force;                              // 武力才能
    public short generalSoldier;                    // 拥有士兵
    public byte moral;                              // 道德才能
    /**
     * Private, so outside code changes stamina only through the setter, addCurPhysical and
     * decreaseCurPhysical, which keep it within 0..maxPhysical. generalUpgrade resets it to 100
     * directly.
     */
    private byte curPhysical = 100;                 // 当前体力
    public byte maxPhysical = 100;                  // 最大体力
    public byte IQ;                                 // IQ
    public short debutYears;                        // 出仕年
    public byte loyalty;                            // 忠诚度
    public byte debutCity;                          // 出仕城市
    public short followGeneralId;                   // 追随
    public short experience;                        // 经验值
    public byte weapon;                             // 武器
    public byte armor;                              // 防具

    public short[] skills = new short[4];         // 特技

    public byte leadExp;                             // 统率经验
    public byte forceExp;                            // 武力经验
    public byte IQExp;                               // IQ经验
    public byte moralExp;                            // 道德经验
    public byte politicalExp;                        // 政治经验

    /**
     * Base pay only; getSalary adds two per level on top of it.
     */
    private byte salary = 1;                   // 俸禄

    public short haveMoney = 0;
    public boolean isChosen = false;                // 自建武将画面中是否选中

    /**
     * 得到当前体力
     */
    public byte getCurPhysical() {
        return curPhysical;
    }

    /**
     * 设置当前体力，限制在 0 到最大体力之间
     *
     * @param curPhysical 当前体力
     */
    public void setCurPhysical(byte curPhysical) {
        // With maxPhysical 100, passing 120 stores 100 and passing -5 stores 0.
        if (curPhysical > maxPhysical) {
            curPhysical = maxPhysical;
        } else if (curPhysical < 0) {
            curPhysical = 0;
        }
        this.curPhysical = curPhysical;

    }

    /**
     * 增加体力，不超过最大体力
     *
     * @param physical 增加的体力
     */
    public void addCurPhysical(byte physical) {
        // The gain is cut to the room left below maxPhysical. For example, current 90, max 100 and
        // an added 30 stores 100.
        if (physical > (maxPhysical - curPhysical)) {
            physical = (byte) (maxPhysical - curPhysical);
        }
        curPhysical += physical;
    }

    /**
     * 减少体力
     *
     * @param physical 减少的体力
     * @return 体力是否降为 0
     */
    public boolean decreaseCurPhysical(byte physical) {
        // The sign is ignored, so 15 and -15 both subtract 15.
        if (physical < 0) {
            physical = (byte) (-physical);
        }
        curPhysical -= physical;
        // Stamina is floored at 0, and reaching 0 is reported to the caller as true.
        if (curPhysical <= 0) {
            curPhysical = 0;
            return true;
        } else {
            return false;
        }

    }

    /**
     * 得到禄俸
     */
    public byte getSalary() {
        // Level 3 gives 1 + 3*2 = 7.
        return (byte) (salary + (level * 2));
    }

    /**
     * 增加忠诚
     */
    public byte addLoyalty(boolean useMoney) {
        byte tempLoyalty = loyalty;
        // The lower the current loyalty, the larger the base raise. At 90 or above there is no
        // tiered raise at all.
        if (loyalty < 30) {
            loyalty += (MathUtils.getRandomInt(11) + 20);
        } else if (loyalty < 50) {
            loyalty += (MathUtils.getRandomInt(11) + 10);
        } else if (loyalty < 70) {
            loyalty += (MathUtils.getRandomInt(11) + 5);
        } else if (loyalty < 80) {
            loyalty += (MathUtils.getRandomInt(8) + 3);
        } else if (loyalty < 85) {
            loyalty += (MathUtils.getRandomInt(7) + 1);
        } else if (loyalty < 90) {
            loyalty += (MathUtils.getRandomInt(5) + 1);
        }

        // Raising loyalty without money adds a further random bonus on top of the tiered raise.
        if (!useMoney) {
            loyalty += MathUtils.getRandomInt(10);
        }
        // Capped at 99. The return value is the gain actually kept after the cap, measured against
        // the loyalty on entry.
        if (loyalty > 99) {
            loyalty = 99;
        }
        return (byte) (loyalty - tempLoyalty);
    }

    /**
     * 增加经验时，武将等级提升
     */
    public void addExperience(int exp) {

        // Experience is added one point at a time, so a single large award can cross several level
        // thresholds, and the leftover carries over. For example, level 1 with 5990 plus 20: at
        // 6000 the pool drops to 0 and the general reaches level 2, then the remaining 10 points
        // leave 10.
        while (true) {
            if (exp > 0) {
                exp--;
            } else {
                break;
            }
            experience++;
            // The threshold is 6000 at level 1 and rises by 4000 per level to 30000 at level 7. A
            // level outside 1..8 matches no case, so experience just accumulates.
            switch (level) {
                case 1:
                    if (experience >= 6000) {
                        experience -= 6000;
                        generalUpgrade();
                    }
                    break;
                case 2:
                    if (experience >= 10000) {
                        experience -= 10000;
                        generalUpgrade();
                    }
                    break;
                case 3:
                    if (experience >= 14000) {
                        experience -= 14000;
                        generalUpgrade();
                    }
                    break;
                case 4:
                    if (experience >= 18000) {
                        experience -= 18000;
                        generalUpgrade();
                    }
                    break;
                case 5:
                    if (experience >= 22000) {
                        experience -= 22000;
                        generalUpgrade();
                    }
                    break;
                case 6:
                    if (experience >= 26000) {
                        experience -= 26000;
                        generalUpgrade();
                    }
                    break;
                case 7:
                    if (experience >= 30000) {
                        experience -= 30000;
                        generalUpgrade();
                    }
                    break;
                case 8:
                    // Level 8 is the top level; experience stops at 30000 there.
                    if (experience >= 30000) {
                        experience = 30000;

                    }
                    break;
            }
        }
    }

    /**
     * 得到武将战力
     */
    public double getBattlePower() {
        // The soldier term uses integer division. For example, force 80, IQ 70, stamina 100 and
        // 1203 soldiers give 104 + 84 + 110 + 240 = 538.
        return (force * 1.3) + (IQ * 1.2) + (curPhysical * 1.1) + (generalSoldier / 5);
    }

    /**
     * 得到武将评分
     */
    public int getGeneralScore() {
        return lead + political + force + moral + IQ;
    }

    /**
     * 武将评级
     */
    public byte getGeneralGrade() {
        // Score bands map to grades: up to 297 gives 1, 298–338 gives 2, 339–449 gives 3, and 450
        // or more gives 4.
        int generalScore = this.getGeneralScore();
        if (generalScore <= 297) {
            return 1;
        } else if (generalScore >= 298 && generalScore <= 338) {
            return 2;
        } else if (generalScore >= 339 && generalScore <= 449) {
            return 3;
        } else if (generalScore >= 450) {
            return 4;
        }
        return 0;
    }

    /**
     * 武将升级，并随机增加属性
     */
    public void generalUpgrade() {
        // At level 8 or above nothing changes, including stamina.
        if (level >= 8) {
            return;
        }
        level++;
        curPhysical = 100;
        byte grade = getGeneralGrade();
        // A higher grade allows more points per level-up. The count is one more than
        // getRandomInt(grade), and each point goes to a randomly chosen attribute index.
        int totalValue = (MathUtils.getRandomInt(grade) + 1);
        for (int i = 0; i < totalValue; i++) {
            int index = MathUtils.getRandomInt(5);
            addGeneralAttributeValue(index, 0);
        }
    }

    /**
     * Tries to add one point to the attribute at index (0 lead, 1 political, 2 force, 3 moral, 4
     * IQ). If that attribute is already at 100, it moves to the next index, wrapping from IQ back
     * to lead, and stops after five tries. For example, index 2 with force at 100 raises moral
     * instead.
     */
    private void addGeneralAttributeValue(int index, int count) {
        if (count >= 5) {
            return;
        }
        if (index == 0) {
            if (lead < 100) {
                lead++;
                return;
            }
        } else if (index == 1) {
            if (political < 100) {
                political++;
                return;
            }
        } else if (index == 2) {
            if (force < 100) {
                force++;
                return;
            }
        } else if (index == 3) {
            if (moral < 100) {
                moral++;
                return;
            }
        } else if (index == 4) {
            if (IQ < 100) {
                IQ++;
                return;
            }
            // Set to -1 so that the increment below wraps the search back to lead.
            index = -1;
        }
        index++;
        count++;
        addGeneralAttributeValue(index, count);
    }

    /**
     * 得到能带的最大士兵
     */
    public short getMaxGeneralSoldier() {
        // Lead 80 at level 2 gives 1000 + 960 + 20 = 1980.
        return (short) (1000 + lead * 12 + level * 10);
    }

    int getSatrapValue() {
        // Lead 80, IQ 70, force 60 at level 1 give 113.6 + 17.5 + 19.8 + 0, which truncates to
        // 150. Each level above 1 adds 4% of (2*lead + force + IQ).
        return (int) ((lead * 1.42) + (IQ * 0.25) + (force * 0.33) + ((lead * 2 + force + IQ) * (level - 1) * 0.04));
    }


    /**
     * 得到部队带兵数量
     */
    public int getGenPower() {
        int power = 1;
        short satrapValue = (short) getSatrapValue();
        // The cube is computed in int arithmetic before dividing. A satrap value of 150 gives
        // 3375000 / 100000 = 33, plus 1, which is 34.
        long satrapPower = 1 + (satrapValue * satrapValue * satrapValue / 100000);
        // Fewer than 100 soldiers always yields 0 power.
        if (generalSoldier < 100) {
            satrapPower = Math.min(100, satrapPower);
            return 0;
        } else {                                 //带兵>=100
            // A weak satrap power is raised to at least soldiers/150. For example, a power of 11
            // with 3000 soldiers becomes 20.
            if (satrapPower < 20) {
                satrapPower = Math.max(generalSoldier / 150, satrapPower);       //至少 1/150
            }
        }
        // A power of 34 with 1000 soldiers gives 1 + 34*1001 = 34035.
        power += (satrapPower * (generalSoldier + 1));
        return power;
    }

    /**
     * 增加统率经验
     */
    public void addLeadExp(byte exp) {
        // Each exp point goes into leadExp, and every 100 points convert into one lead point. For
        // example, leadExp 95 plus 10 raises lead by one and leaves 5. Once lead reaches 120 the
        // pool is pinned at 100 and the loop stops; zero or negative exp changes nothing. The
        // force, IQ, political and moral versions below follow the same scheme.
        if (lead < 120) {
            for (int i = 0; i < exp; i++) {
                leadExp++;
                if (leadExp >= 100) {
                    leadExp -= 100;
                    lead++;
                    if (lead == 120) {
                        leadExp = 100;
                        break;
                    }
                }
            }

        }
    }

    /**
     * 增加武力经验
     */
    public void addForceExp(byte exp) {
        if (force < 120) {
            for (int i = 0; i < exp; i++) {
                forceExp++;
                if (forceExp >= 100) {
                    forceExp -= 100;
                    force++;
                    if (force == 120) {
                        forceExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 增加智力经验
     */
    public void addIQExp(byte exp) {
        if (IQ < 120) {
            for (int i = 0; i < exp; i++) {
                IQExp++;
                if (IQExp >= 100) {
                    IQExp -= 100;
                    IQ++;
                    if (IQ == 120) {
                        IQExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 增加政治经验
     */
    public void addPoliticalExp(byte exp) {
        if (political < 120) {
            for (int i = 0; i < exp; i++) {
                politicalExp++;
                if (politicalExp >= 100) {
                    politicalExp -= 100;
                    political++;
                    if (political == 120) {
                        politicalExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 增加道德经验
     */
    public void addMoralExp(byte exp) {
        if (moral < 120) {
            for (int i = 0; i < exp; i++) {
                moralExp++;
                if (moralExp >= 100) {
                    moralExp -= 100;
                    moral++;
                    if (moral == 120) {
                        moralExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 学习
     */
    public short study(short learnNum) {
        // At IQ 120 or more nothing is learned and learnNum comes back unchanged.
        if (IQ >= 120){
            return learnNum;
        }
        // The IQ band sets the minimum level, and getLearnNeedExp sets the cost. For example, IQ
        // 65 needs 3450 experience and level 3 or higher.
        switch (IQ / 10) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (experience >= getLearnNeedExp()) {
                    startStudy();
                }
                learnNum++;
                break;
            case 5:       //50~59
                if (experience >= getLearnNeedExp() && level >= 2) {
                    startStudy();
                }
                learnNum++;
                break;
            case 6:     //60~69
                if (experience >= getLearnNeedExp() && level >= 3) {
                    startStudy();
                }
                learnNum++;
                break;
            case 7:     //70~79
                if (experience >= getLearnNeedExp() && level >= 4) {
                    startStudy();
                }
                learnNum++;
                break;
            // This band (80–89) requires level 7 and returns learnNum without incrementing it.
            case 8:     //80~89
                if (experience >= getLearnNeedExp() && level >= 7) {
                    startStudy();
                }
                break;
            case 9:     //90~120
            case 10:
            case 11:
            case 12:
                if (experience >= getLearnNeedExp() && level == 8) {
                    startStudy();
                }
                learnNum++;
                break;
        }
        return learnNum;
    }

    void startStudy() {
        // The cost is taken before IQ rises, so it is priced at the current IQ. IQ 60 spends 3200
        // and then becomes 61.
        experience -= getLearnNeedExp();
        IQ++;
        System.out.println("武将:" + generalName + "学习后IQ增加1.");
    }

    /**
     * 得到学习这个IQ需要的经验
     */
    short getLearnNeedExp() {
        // 200 plus 50 per IQ point, so IQ 40 costs 2200.
        return (short) (200 + IQ * 50);
    }
}
