/*
 * Computes Chinese almanac values for a date. getAlmanac turns a Calendar into three sexagenary
 * indices for year, month and day, using Lunar, SolarTerm and Solar. The other static methods take
 * those indices (month or day) and look up text in fixed tables, mostly through trim so that
 * negative values wrap into range. getYiji looks up the day's recommended and avoided activities
 * in the "huangli" table of a SQLite database under the app's files directory. getAlmanacStr
 * renders the three indices via Lunar.cyclicalm.
 */
package com.obvarex.calendar.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentezo.util.FileAdapter;

import java.util.Calendar;

public class Almanac {

    private static final String[] Directions = {"东", "北", "西", "南"};
    private static final String[] Places = {"海中", "炉中", "大林", "路旁", "剑锋",
            "山头", "涧下", "城头", "白蜡", "杨柳", "井泉", "屋上", "霹雳", "松柏", "长流", "沙石",
            "山下", "平地", "壁上", "金箔", "佛灯", "天河", "大驿", "钗川", "桑拓", "大溪", "沙中",
            "天上", "石榴", "大海"};
    private static final String[] Wuxings = {"土", "木", "金", "水", "火"};
    private static final String[] Actions = {"开", "闭", "建", "除", "满", "平", "定", "执", "破",
            "危", "成", "收"};
    private static final String[] Xingxius = {"东方角木蛟-吉", "东方亢金龙-凶",
            "东方氐土豹-凶", "东方房日兔-吉", "东方心月狐-凶", "东方尾火虎-吉",
            "东方箕水豹-吉", "北方斗木獬-吉", "北方牛金牛-凶", "北方女土蝠-凶",
            "北方虚日鼠-凶", "北方危月燕-凶", "北方室火猪-吉", "北方壁水蝓-吉",
            "西方奎木狼-凶", "西方娄金狗-吉", "西方胃土雉-吉", "西方昴日鸡-凶",
            "西方毕月乌-吉", "西方觜火猴-凶", "西方参水猿-吉", "南方井木犴-吉",
            "南方鬼金羊-凶", "南方柳土獐-凶", "南方星日马-凶", "南方张月鹿-吉",
            "南方翼火蛇-凶", "南方轸水蚓-吉"};
    private static final String[] pengzugan = {"甲不开仓财物耗散", "乙不栽植千株不长",
            "丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡",
            "庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强"};
    private static final String[] pengzuzhi = {"子不问卜自惹祸殃", "丑不冠带主不还乡",
            "寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏",
            "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不宴客醉坐颠狂",
            "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
    private static final String[] taishen1 = {"占门", "碓磨", "厨灶", "仓库", "房床"};
    private static final String[] taishen2 = {"碓", "厕", "炉", "门", "栖", "床"};
    private static final String[] caishen = {"东北", "正西", "正北", "正东", "正南"};
    private static final String[] xishen = {"东北", "西北", "西南", "正南", "东南"};
    private static final String[] fushen = {"东南", "东南", "正东", "正东", "正北",
            "正南", "西南", "西南", "西北", "正西"};
    private static final String[] yanggui = {"西南", "西南", "正南", "西北", "东北",
            "正北", "东北", "东北", "正东", "东南"};
    private static final String[] yingui = {"东北", "正北", "西北", "正西", "西南",
            "西南", "西南", "正南", "东南", "正东"};
    private static final String[] wugui = {"东南", "东北", "正北", "正北", "西南",
            "东南", "东北", "东北", "西北", "西南"};
    private static final String[] shengmen = {"东北", "东北", "正西", "正西", "正西",
            "正西", "东南", "东南", "正南", "正南", "正南", "正南", "正北", "正北",
            "西北", "西北", "西北", "西北", "正东", "正东", "正东", "西南", "西南",
            "西南", "东北", "东北", "东北", "正西", "正西", "正西", "东南", "东南",
            "东南", "正南", "正南", "正南", "正北", "正北", "正北", "西北", "西北",
            "西北", "正东", "正东", "正东", "西南", "西南", "西南", "东北", "东北",
            "东北", "正西", "正西",
            "正南", "东南", "东南",
            "东南", "正南", "西北", "正南"};
    private static final String[] simen = {"东南", "西南", "正东", "正东", "正东", "正东",
            "西北", "西北", "正北", "正北", "正北", "正北", "正南", "正南", "正南",
            "东南", "东南", "东南", "正西", "正西", "正西", "东北", "东北", "东北",
            "西南", "西南", "西南", "正东", "正东", "正东", "西北", "西北", "西北",
            "正北", "正北", "正北", "正南", "正南", "正南", "东南", "东南",
            "正西", "正西", "正西", "正西", "东北", "东北", "东北",
            "西南", "西南", "西南",
            "正东", "正东", "正东", "西北", "西北", "西北",
            "正北", "正南", "正北"};

    /**
     * 根据历法得到农历年、月、日代表的天干地支
     */
    public static AlmanacInfo getAlmanac(Calendar date) {
        // If Lunar cannot convert the date, the method returns null, so callers must check before
        // using the result.
        Lunar.LunarDate lunar = Lunar.getLunar(date);
        if (lunar == null)
            return null;
        AlmanacInfo info = new AlmanacInfo();

        // 获得年干支
        int yearOffset = lunar.year - 1900;
        // Shifts years before 1900 into a non-negative range. Example: lunar year 1899 gives -1 %
        // 60 = -1, plus 60 = 59, plus 36 = 95, and 95 % 60 = 35. For 2024 the steps are 124 + 36 =
        // 160, and 160 % 60 = 40.
        if (yearOffset < 0)
            yearOffset = yearOffset % 60 + 60;
        yearOffset += 36;
        info.year = (yearOffset % 60);

        // 获得月干支
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DATE);
        int monthOffset = month - 1;
        // The month index steps back one when the day comes before the SolarTerm.sTerm value for
        // term index (month-1)*2. Example: 2013-03-20 with the day not before that value gives 2,
        // minus 1 = 1, plus 12 = 13, plus 38 = 51.
        if (day < SolarTerm.sTerm(year, (month - 1) * 2))
            monthOffset--;
        monthOffset--;
        monthOffset += (year - 2012) * 12; // 与2012年相差月数
        // Java's % keeps the sign, so a negative offset such as -2 becomes -2 + 60 = 58 before the
        // +38 is added.
        if (monthOffset < 0) {
            monthOffset = monthOffset % 60 + 60 * 1;
        }
        monthOffset += 38;
        info.month = monthOffset % 60;

        // 获得日干支
        info.day = Solar.offDate(Solar.getCalendar(2012, 8, 31), date);
        return info;
    }

    /**
     * Returns the same day count that getAlmanac stores in AlmanacInfo.day.
     */
    public static int getDateAlmanac(Calendar date) {

        return Solar.offDate(Solar.getCalendar(2012, 8, 31), date);
    }

    // 三干：干支纪年、干支纪月、干支纪日
    public static class AlmanacInfo {
        public int year;
        public int month;
        public int day;
    }

    // 获得3个"天干地支"的文字描述
    public static String getAlmanacStr(AlmanacInfo almanac) {
        return Lunar.cyclicalm(almanac.year) + "年"
                + Lunar.cyclicalm(almanac.month) + "月"
                + Lunar.cyclicalm(almanac.day) + "日";
    }

    // 宜忌
    public static class Yiji {
        public String yi = "";
        public String ji = "";
    }

    public static Yiji getYiji(Context context, AlmanacInfo almanacInfo) {
        SQLiteDatabase database = null;
        try {
            // Any failure to open the database is swallowed and leaves database null, so the
            // method then returns a Yiji with both fields empty.
            database = SQLiteDatabase.openDatabase(FileAdapter.getFilesDir(context)
                    + "obvarex.db", null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
        }
        Yiji yiji = new Yiji();
        if (database != null) {
            // The row key pairs a 0-11 value with the day's 0-59 index. Example: month 14 and day
            // 100 give trim(12,12) = 0, then trim(100,12) = 4 and gz = 40.
            int jx = trim(almanacInfo.month - 2, 12);
            jx = trim(almanacInfo.day - jx, 12);
            int gz = trim(almanacInfo.day, 60);
            String tableName = "huangli";

            Cursor cursor = database.query(tableName, new String[]{"jx", "gz", "ji", "yi"},
                    " jx = " + jx + " and gz=" + gz, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column positions follow the projection order, so index 3 is "yi" and index 2 is
                // "ji". When no row matches, both stay empty.
                yiji.yi = cursor.getString(3);
                yiji.ji = cursor.getString(2);
            }
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return yiji;
    }

    // 值日冲煞
    public static String getChong(int month) {
        // Builds the text from Lunar helpers at fixed offsets from the month index, and takes the
        // direction from getDirection(month + 3).
        return "冲" + Lunar.getAnimal(month + 6) + "("
                + Lunar.getGan(month + 4) + Lunar.getZhi(month + 6)
                + ")煞" + getDirection(month + 3);
    }

    public static String getDirection(int month) {
        // Wraps any month index onto the four entries. Example: month 1 gives trim(4,4) = 0, which
        // is the first direction.
        return Directions[trim(month, 4)];
    }

    // 得到五行
    public static String getWuxing(int month, int day) {
        // The element index adds two digit tables keyed by day % 10 and day % 12. Example: day 7
        // gives 4 + 1 = 5, and 5 % 5 = 0. Places takes day % 60 / 2, which ranges from 0 to 29 for
        // non-negative days.
        int index = trim(day - trim(month - 2, 12), 12);
        return Places[day % 60 / 2] + Wuxings[(new int[]{1, 1, 2, 2, 3, 3, 4, 4, 5, 5}
                [day % 10] + new int[]{1, 1, 2, 2, 3, 3, 1, 1, 2, 2, 3, 3}
                [day % 12]) % 5]
                + " " + Actions[index] + "执位";
    }

    // 28宿
    public static String getXingXiu(int month) {
        // Maps the month index onto the 28 entries; month 6 selects the first.
        return Xingxius[trim(month - 6, 28)];
    }

    // 彭祖百忌
    public static String getPengzubaiji(int day) {
        // The 10-entry table is keyed by day % 10 and the 12-entry table by day % 12.
        return pengzugan[day % 10] + " "
                + pengzuzhi[day % 12];
    }

    public static String getZhuShenFangWei(int day) {
        int g = day % 10;// 日天干
        StringBuilder sb = new StringBuilder();
        // caishen has five entries, so g / 2 maps each pair of stems to one direction, while
        // xishen cycles with g % 5.
        sb.append("财神").append(caishen[g / 2]).append(" ");
        sb.append("喜神").append(xishen[g % 5]).append(" ");
        sb.append("福神").append(fushen[g]).append(" ");
        sb.append("阳贵").append(yanggui[g]).append(" ");
        sb.append("阴贵").append(yingui[g]).append(" ");
        sb.append("五鬼").append(wugui[g]).append(" ");
        // Unlike the lines above, shengmen and simen take day without reduction, so day must
        // already be a valid index into them.
        sb.append("生门").append(shengmen[day]).append(" ");
        sb.append("死门").append(simen[day]);
        return sb.toString();
    }

    /**
     * 得到每日胎神
     */
    public static String getMeiritaishen(int day) {
        StringBuilder sb = new StringBuilder();
        // Joins entries chosen by day % 5 and day % 6, then rewrites four specific combinations.
        // Example: day 3 gives "仓库" + "门", and day 0 gives "占门碓".
        String tiantai = taishen1[day % 5] + taishen2[day % 6];
        if (tiantai.equals("碓磨碓"))
            tiantai = "占碓磨";
        else if (tiantai.equals("房床床"))
            tiantai = "占房床";
        else if (tiantai.equals("占门栖"))
            tiantai = "门鸡栖";
        else if (tiantai.equals("占门门"))
            tiantai = "占大门";
        sb.append(tiantai);
        // Picks the location from fixed ranges of day % 60. Example: 0 gives "外东南" and 30 gives
        // "房内北".
        int cha = day % 60;
        String taishen = "外正南";
        if (cha < 2)
            taishen = "外东南";
        else if (cha < 7)
            taishen = "外正南";
        else if (cha < 14)
            taishen = "外西南";
        else if (cha < 16)
            taishen = "外正南";
        else if (cha < 18)
            taishen = "外正西";
        else if (cha < 24)
            taishen = "外西北";
        else if (cha < 29)
            taishen = "外正北";
        else if (cha < 34)
            taishen = "房内北";
        else if (cha < 40)
            taishen = "房内南";
        else if (cha < 45)
            taishen = "房内东";
        else if (cha < 51)
            taishen = "外东北";
        else if (cha < 56)
            taishen = "外正东";
        else
            taishen = "外东南";
        sb.append(taishen);
        return sb.toString();
    }

    /**
     * Positive modulo: trim(-1,12) = 11 and trim(25,12) = 1. by must be non-zero, or Java throws
     * ArithmeticException.
     */
    public static int trim(int value, int by) {
        return (value % by + by) % by;
    }
}
