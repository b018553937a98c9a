/*
 * Produces a fixed list of dated pregnancy reminders from one start date held in firstDay. The
 * Parcelable creator and the constructor give an instance its type, a zero-day loop, and a
 * firstDay that defaults to the current moment. buildDates then lazily fills the inherited items
 * list with pre-pregnancy check-ups six and three months earlier, the start day itself, and
 * prenatal visits from week 12 through week 40. Every date is computed from firstDay. Because
 * buildDates returns early once items exists, changing firstDay afterwards does not alter a list
 * that is already built.
 */
package com.obvarex.calendar.data.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

public class CalPregnancyDate extends CalFirstDate
{
    //parcelable
    public static final Parcelable.Creator<CalPregnancyDate> CREATOR = new Parcelable.Creator<CalPregnancyDate>() {

        public CalPregnancyDate createFromParcel(Parcel p)
        {
            // The instance starts from the no-argument constructor, so firstDay holds the current
            // time until cloneFromParcel reads the parcel.
            CalPregnancyDate cd = new CalPregnancyDate();
            cd.cloneFromParcel(p);
            return cd;
        }

        public CalPregnancyDate[] newArray(int size) {
            return new CalPregnancyDate[size];
        }
    };


    // loop refer to TimeUnitNum
    public CalPregnancyDate()
    {
        type = CAL_DATE_PREGNANCY;
        loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_DAY,0);
        // Defaults to the moment of construction, so an instance that is given no other start date
        // schedules everything relative to today.
        firstDay = Calendar.getInstance();
    }
    @Override
    public CalDate deepClone()
    {
        // The copy gets its own Calendar, so moving one instance's start date does not move the
        // other's; type and loop come from the constructor.
        CalPregnancyDate cfd = new CalPregnancyDate();
        cfd.firstDay = (Calendar) firstDay.clone();
        return cfd;
    }

    protected void buildDates()
    {
        // The list is built only once: when items is already non-null, the method returns without
        // recomputing anything.
        if(items != null)
            return;

        Calendar c_before;

        items = new ArrayList<CalFirstDate.ItemInfo>();

        // Cloning before shifting keeps firstDay itself unmoved. Calendar.add on MONTH clamps the
        // day, so a start of August 31 gives February 28 or 29 for the six-month-earlier entries.
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.MONTH, -6);

        //前6个月体检时间表
        ItemInfo ii01 = new CalFirstDate.ItemInfo(c_before, "孕前6个月口腔检查","女方；如果孕期牙齿要是痛起来了，考虑到治疗用药对胎儿的影响，治疗很棘手，受苦的是孕妈妈和宝宝");
        items.add(ii01);

        //孕前6个月准备工作表
        ItemInfo ii02 = new CalFirstDate.ItemInfo(c_before, "孕前准备工作","补充叶酸、告别烟酒及药物、拒绝咖啡因、控制体重、选择健康食品、制定并坚持一套健身计划、了解生育保险和生育费用");
        items.add(ii02);

        // The three-month group starts from a fresh clone of firstDay, not from the six-month
        // value, so the Calendar object used by the earlier entries is not shifted again.
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.MONTH, -3);

        //孕前3个月生殖道检查表
        ItemInfo ii03 = new CalFirstDate.ItemInfo(c_before, "孕前生殖系统检查","女方；通过白带常规筛查滴虫、霉菌、支原体衣原体感染、阴道炎症，以及淋病、梅毒等性传播性疾病");
        items.add(ii03);

        //孕前3个月妇科内分泌检查
        ItemInfo ii04 = new CalFirstDate.ItemInfo(c_before, "孕前妇科内分泌检查","月经不调、不孕的女性；包括卵泡促激素、黄体生存激素等6个项目");
        items.add(ii04);

        //孕前精液检查
        ItemInfo ii05 = new CalFirstDate.ItemInfo(c_before, "孕前精液检查","男方；对精液进行显微镜检是因为当精子的数目不够或者质量较差时，就会出现不孕不育的情况，需要及时查找病因加以干预");
        items.add(ii05);

        //孕前3个月脱畸全套检查（优生四项）
        ItemInfo ii06 = new CalFirstDate.ItemInfo(c_before, "孕前3个月脱畸全套检查（优生四项）","女方；包括风疹、弓形虫、巨细胞病毒三项；孕前三个月");
        items.add(ii06);

        //孕前3个月HIV、肝功能检查
        ItemInfo ii07 = new CalFirstDate.ItemInfo(c_before, "孕前3个月HIV、肝功能检查","夫妇；肝功能检查目前有大小功能两种，大肝功能除了乙肝全套外，还包括血糖、胆质酸等项目，比较划算；孕前三个月");
        items.add(ii07);

        //孕前3个月尿常规检查
        ItemInfo ii08 = new CalFirstDate.ItemInfo(c_before, "孕前3个月尿常规检查","女方；有助于肾脏疾患的早期诊断，10个月的孕期对母亲的肾脏系统是一个巨大的考验，身体的代谢增加，会使肾脏的负担加重；孕前三个月");
        items.add(ii08);

        //孕前3个月ABO溶血及RH血型检查
        ItemInfo ii09 = new CalFirstDate.ItemInfo(c_before, "孕前3个月ABO溶血及RH血型检查","女性血型为O型，丈夫为A型、B型，或者有不明原因的流产史；包括血型和ABO溶血滴度；孕前三个月");
        items.add(ii09);

        //孕前3个月染色体异常检查
        ItemInfo ii10 = new CalFirstDate.ItemInfo(c_before, "孕前3个月染色体异常检查","有遗传病家族史的育龄夫妇；检查遗传性疾病；孕前三个月");
        items.add(ii10);

        //孕周检查
        ItemInfo ii_zyg1 = new CalFirstDate.ItemInfo(firstDay,"怀孕当天","提醒过程包括孕前6个月及孕后40周");
        items.add(ii_zyg1);

        // add 12 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 12*7);
        ItemInfo ii_zyg2 = new CalFirstDate.ItemInfo(c_before,"建小卡", "怀孕12周左右至户口所在地一级医院或妇幼所办理孕妇手册");
        items.add(ii_zyg2);

        ItemInfo ii_zyg3 = new CalFirstDate.ItemInfo(c_before,"第一次检查(12周内)","初检，核实孕周并了解胚胎发育情况，了解基础血压和体重、尿常规检查、骨盆检查、宫颈刮片检查");
        items.add(ii_zyg3);

        // add 4 weeks
        // time: 初检后的 4 周
        c_before = (Calendar)firstDay.clone();
        // 16*7 = 112 days after firstDay, which is week 16.
        c_before.add(Calendar.DATE, 16*7);
        ItemInfo ii_zyg4 = new CalFirstDate.ItemInfo(c_before,"第二次检查(12-16周)建大卡","在准备分娩医院登记，进行出生缺陷的初步筛查，如唐氏综合症等；B超检查、白带支原体及衣原体检查、尿常规检查、骨盆检查、宫颈刮片检查、肝肾功能检查、血液病毒学常规检查");
        items.add(ii_zyg4);

        // add 4 weeks
        // time: 第二次的 4 周
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 20*7);
        ItemInfo ii_zyg5 = new CalFirstDate.ItemInfo(c_before,"第三次检查(20-21周)","产科检查、尿常规、第二次B超筛查（大畸形筛查）、胎心听诊，俗称的九项排畸");
        items.add(ii_zyg5);

        // add 4 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 24*7);
        ItemInfo ii_zyg6 = new CalFirstDate.ItemInfo(c_before,"第四次检查(24周)","产科检查、尿常规、空腹糖尿病筛查、胎心听诊");
        items.add(ii_zyg6);

        // add 4 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 28*7);
        ItemInfo ii_zyg7 = new CalFirstDate.ItemInfo(c_before,"第五次检查(28周)","产科检查、尿常规、胎心听诊");
        items.add(ii_zyg7);

        // add 3 weeks
        c_before = (Calendar)firstDay.clone();
        // 217 is 31*7, matching the 31-week label. The later literals follow the same rule: 231 =
        // 33 weeks, 245 = 35, 252 = 36, 259 = 37, 266 = 38 and 273 = 39.
        c_before.add(Calendar.DATE, 217);
        ItemInfo ii_zyg8 = new CalFirstDate.ItemInfo(c_before,"第六次检查(31周)","产科检查、尿常规、胎心听诊");
        items.add(ii_zyg8);

        // add 2 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 231);
        ItemInfo ii_zyg9 = new CalFirstDate.ItemInfo(c_before,"第七次检查(33周)","产科检查、尿常规、胎心听诊、超声检查（了解胎儿生长情况）");
        items.add(ii_zyg9);

        // add 2 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 245);
        ItemInfo ii_zyg10 = new CalFirstDate.ItemInfo(c_before,"第八次检查(35周)","产科检查、尿常规、胎心听诊");
        items.add(ii_zyg10);

        // add 1 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 252);
        ItemInfo ii_zyg11 = new CalFirstDate.ItemInfo(c_before,"第九次检查(36周)","产科检查、尿常规、阴道细菌培养、胎心监护（NST）");
        items.add(ii_zyg11);

        // add 1 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 259);
        ItemInfo ii_zyg12 = new CalFirstDate.ItemInfo(c_before,"第十次检查(37周)","产科检查、尿常规、胎心监护（NST）、必要时超声检查（了解胎儿大小和羊水量）");
        items.add(ii_zyg12);

        // add 1 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 266);
        ItemInfo ii_zyg13 = new CalFirstDate.ItemInfo(c_before,"第十一次检查(38周)","产科检查、尿常规、胎心监护（NST）、必要时超声检查（了解胎儿大小和羊水量）");
        items.add(ii_zyg13);

        // add 1 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 273);
        ItemInfo ii_zyg14 = new CalFirstDate.ItemInfo(c_before,"第十二检查(39周)","产科检查、尿常规、胎心监护（NST）、必要时超声检查（了解胎儿大小和羊水量）");
        items.add(ii_zyg14);

        // add 1 weeks
        c_before = (Calendar)firstDay.clone();
        c_before.add(Calendar.DATE, 280);
        // 280 days = 40 weeks, the last entry. Because entries are added from earliest to latest,
        // items ends up in date order.
        ItemInfo ii_zyg15 = new CalFirstDate.ItemInfo(c_before,"第十三次检查(40周)","产科检查、尿常规、胎心监护（NST）、必要时超声检查（了解胎儿大小和羊水量）");
        items.add(ii_zyg15);



    }


}
