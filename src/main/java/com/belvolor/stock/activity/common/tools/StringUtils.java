/*
 * Static helpers that turn packed integer times, date stamps, numbers and percent strings into
 * display text, and pick red, white or green for price changes. The two shared SimpleDateFormat
 * fields carry formatChStockPoisedTime from compact stamps to slashed ones. getPriceColor builds a
 * percent string with StockDataTool.zhangfuString and colors it through getColor's string
 * comparison. generateTokenAndId reads the user object held in BaseActivity.user.
 */
package com.belvolor.stock.activity.common.tools;

import android.content.Context;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static SimpleDateFormat firstSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static SimpleDateFormat secondSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * 判断字符串是否为11位数字
     *
     * @param number
     * @return
     */
    public static boolean checkIsNumber(String number) {
        // matches() must cover the whole input, so only strings of exactly 11 ASCII digits pass;
        // null throws.
        Pattern p = Pattern.compile("\\d{11}$"); //11位数字的正则表达式
        Matcher matcher = p.matcher(number);
        return matcher.matches();
    }

    /**
     * 105500 格式化成10:55
     *
     * @param sourceTime
     * @return
     */
    public static String formatTimeSharing(int sourceTime) {
        StringBuffer floatingBoxTime = new StringBuffer();

        // Digits are picked by place value and seconds are dropped. So 105500 gives "10:55", and
        // 93000 gives digits 0, 9, 3, 0, so "09:30".
        int first = sourceTime / 100000;
        int rest = sourceTime % 100000;

        int second = rest / 10000;
        int remainder = rest % 10000;

        int third = remainder / 1000;
        int fourth = remainder % 1000 / 100;
        floatingBoxTime.append(first)
                .append(second).
                append(":")
                .append(third)
                .append(fourth);

        return floatingBoxTime.toString();
    }

    /**
     * Prints six digits as HH:mm:ss, so 93005 gives "09:30:05". A leading "00:00:0" becomes 12
     * spaces and a leading "00:00:" becomes 10 spaces, so 5 shows as spaces followed by "5".
     */
    public static String formatOneByOneTime(int sourceTime) {
        StringBuffer timeBuffer = new StringBuffer();
        int[] timeLength = new int[]{100000, 10000, 1000, 100, 10, 1};

        for (int i = 0; i < timeLength.length; i++) {
            int showTime = sourceTime / timeLength[i];
            sourceTime = sourceTime % timeLength[i];
            timeBuffer.append(showTime);
            if (i != 0 && 1 == (i % 2)) {
                if (i != (timeLength.length - 1)) {
                    timeBuffer.append(":");
                }
            }
        }

        String time = timeBuffer.toString();
        if (time.startsWith("00:00:0")) {
            time = time.replace("00:00:0", "            ");
        } else if (time.startsWith("00:00:")) {
            time = time.replace("00:00:", "00:00:");
            time = time.replace("00:00:", "          ");
        }

        return time;

    }

    /**
     * 1053 格式化成10:53
     *
     * @param sourceTime
     * @return
     */
    public static String formatFloatingBoxTime(int sourceTime) {
        StringBuffer floatingBoxTime = new StringBuffer();

        // Uses the same scheme on four digits, so 930 gives "09:30".
        int first = sourceTime / 1000;
        int rest = sourceTime % 1000;

        int second = rest / 100;
        int remainder = rest % 100;

        int third = remainder / 10;
        int fourth = remainder % 10 / 1;

        floatingBoxTime.append(first)
                .append(second).
                append(":")
                .append(third)
                .append(fourth);

        return floatingBoxTime.toString();
    }

    /**
     * yyyyMMddHHmmss 格式化成 yyyy/MM/dd HH:mm:ss，解析失败返回null
     *
     * @param sourceStr
     * @return
     */
    public static String formatChStockPoisedTime(String sourceStr) {
        String s = null;
        try {
            // Both formats use the default locale and time zone and are lenient, so out-of-range
            // fields roll over rather than fail. Only a ParseException gives null.
            Date date = firstSimpleDateFormat.parse(sourceStr);
            s = secondSimpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * 保留两位小数
     *
     * @param sourceStr
     * @return
     */
    public static float formatFloat(String sourceStr) {
        // Math.round on a float returns an int, so "3.14159" gives 3.14 but products beyond the
        // int range saturate. Unparsable text throws NumberFormatException.
        return (float) (Math.round(Float.parseFloat(sourceStr) * 100) / 100.0f);
    }

    public static float formatFloat(double sourceStr) {
        return (float) (Math.round(sourceStr * 100) / 100.0f);
    }


    /**
     * 转为百分比字符串，保留两位小数（向上取整）
     *
     * @param sourceStr
     * @return
     */
    public static String formatScaleDouble(String sourceStr) {
        // new BigDecimal keeps the exact binary value of the product, and ROUND_CEILING moves
        // toward positive infinity. So "0.12341" gives "12.35%" while "-0.12341" gives "-12.34%".
        return new BigDecimal(Double.parseDouble(sourceStr) * 100).setScale(2, BigDecimal.ROUND_CEILING) + "%";

    }

    /**
     * 根据涨跌幅正负号判断颜色：
     * gt0  红色：0xFFFF0000
     * eq0  白色：0xFFFFFFFF
     * lt0  绿色：0xFF00FF00
     *
     * @param zhangdinFu
     * @return
     */
    public static int getColorBySign(double zhangdinFu) {
        // Math.abs makes -0.0 white too; NaN fails both tests and gets green.
        if (Math.abs(zhangdinFu) == 0.0) {
            return 0xFFFFFFFF;
        } else if (zhangdinFu > 0.0) {
            return 0xFFFF0000;
        }
        return 0xFF00FF00;
    }

    /**
     * The Locale.US symbols fix '.' as the separator, which the indexOf(".") calls rely on. "#."
     * omits a zero integer part, so ".50" is repaired to "0.50" and "-.50" to "-0.50". With
     * bitLength 0, the always-shown point is cut off.
     */
    public static String format2String(double itemData, int bitLength) {
        String bitLen = "#.";
        for (int i = 0; i < bitLength; i++) {
            bitLen += "0";
        }

        DecimalFormat df = new DecimalFormat(bitLen, DecimalFormatSymbols.getInstance(Locale.US));
        String result = df.format(itemData);
        String ss = result.substring(0, result.indexOf("."));
        if (ss.equals("")) {
            result = "0" + result;
        }
        if (ss.equals("-")) {
            result = result.subSequence(result.indexOf("-"), result.indexOf(".")) + "0" + result.substring(result.indexOf("."));
        }
        if (bitLength == 0) {
            result = result.substring(0, result.indexOf("."));
        }
        return result;
    }

    /**
     * 当前价格小数点后两位
     */
    public static String nowPrice2bit(String realPrice) {
        // String.format uses the default locale, so the separator follows the device setting; it
        // rounds half up.
        double value = Double.valueOf(realPrice);
        String price = String.format("%.2f", Double.valueOf(value));

        return price;
    }

    /**
     * 乘以100保留两位小数（向上取整），不带百分号
     *
     * @param sourceStr
     * @return NoPercent
     */
    public static String formatScaleDoubleNoPercent(String sourceStr) {
        return String.valueOf(new BigDecimal(Double.parseDouble(sourceStr) * 100).setScale(2, BigDecimal.ROUND_CEILING));

    }

    /**
     * HALF_UP applies to the exact binary value, so 2.675, which is stored just below that value,
     * rounds to 2.67.
     */
    public static double formatFloat(double origin, int scale) {
        return new BigDecimal(origin).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 比如1006 显示为10:06
     * <p>
     * time
     */
    public static String formatTime(int time) {
        // The last two digits become minutes: 1006 gives "10:06" and 930 gives "9:30". A value of
        // 45 gives ":45", and single-digit values throw StringIndexOutOfBoundsException.
        String s = null;
        if (0 == time) {
            s = "0:00";
        } else {
            String temp = String.valueOf(time);
            String time1 = temp.substring(0, temp.length() - 2);
            String time2 = temp.substring(temp.length() - 2, temp.length());
            s = time1 + ":" + time2;
        }

        return s;
    }

    /**
     * 判断字符串是否为空
     * <p>
     * str
     */
    public static boolean isNull(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 将 str分割为数组
     * <p>
     * str
     */
    public static String[] toStringArray(String str, String operator) {
        // operator is a regular expression, and String.split drops trailing empty strings.
        if (str == null)
            return null;
        return str.split(operator);
    }

    /**
     * 代码转串，不足6位前面补0
     * <p>
     * stockCode
     */
    public static String stockCodeToString(int stockCode) {
        // Applies the same zero padding as StockDataTool.stockCodeToString, so 42 becomes
        // "000042".
        StringBuffer ret = new StringBuffer();
        ret.append(stockCode);
        while (ret.length() < 6) {
            ret.insert(0, '0');
        }
        return ret.toString();
    }

    /**
     * 编码uri
     */
    public static String enCode(String code) {
        // Uses the platform default charset; spaces become '+'.
        return URLEncoder.encode(code);
    }

    /**
     * 拼接usertoken和userid参数
     */
    public static String generateTokenAndId() {
        // BaseActivity.user must be set before this is called. The leading '&' makes the result
        // follow an existing query parameter.
        return "&usertoken=" + BaseActivity.user.getUserToken() + "&userid=" + BaseActivity.user.getUid();
    }

    /**
     * 替换换行、空格的字符实体
     *
     * @param text
     * @return
     */
    public static String dealWithText(String text) {
        // "&#32;" becomes two spaces, and "&#13;&#10;" becomes two line breaks.
        return text.replaceAll("&#10;", "\n").replaceAll("&#32;", "  ").replaceAll("&#13;", "\n");

    }

    /**
     * 根据涨幅取价格颜色
     *
     * @param context
     * @param priceEndLength
     * @param price
     * @param lastReceived   昨日收盘
     * @return
     */
    public static int getPriceColor(Context context, int priceEndLength, int price, int lastReceived) {
        // zhangfuString returns "-", "0.00%" or a signed two-decimal percent, which getColor ranks
        // as text. Since '-' sorts before '0', falls and a missing price ("-") are green, "0.00%"
        // is white, and gains such as "1.50%" are red.
        String upDownPercent = StockDataTool.zhangfuString(price, lastReceived);
        int colorResid = getEnergyColor(upDownPercent);
        return context.getResources().getColor(colorResid);
    }

    /**
     * 是否购买
     *
     * @param allProductCode
     * @param currentProductCode
     * @return
     */
    public static boolean hasPurchased(String allProductCode, String currentProductCode) {
        boolean result = false;
        if (StringUtils.isNull(allProductCode) || StringUtils.isNull(currentProductCode)) {
            return result;
        }
        // Codes must match exactly with no trimming: "A, B" does not contain "B", because the
        // piece is " B".
        String[] productCode = allProductCode.split(",");
        for (int i = 0; i < productCode.length; i++) {
            if (currentProductCode.equals(productCode[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @param zhenfuCount
     * @return 根据涨幅字符串计算的颜色
     */
    public static int getZFColor(String zhenfuCount) {
        int colorResid;
        // Unlike getColor, a bare "-" is white here. Other strings starting with '-' are green,
        // and everything else is red.
        if (zhenfuCount.startsWith("-") && !zhenfuCount.equals("-")) {
            colorResid = R.color.solid_green;
        } else if (zhenfuCount.equals("-") || zhenfuCount.equals("0.00%")) {
            colorResid = R.color.solid_white;
        } else {
            colorResid = R.color.solid_red;
        }
        return colorResid;
    }

    /**
     * @param energy 涨幅
     * @return
     */
    public static int getEnergyColor(String energy) {
        return getColor(energy);
    }

    /**
     * 与"0.00%"按字符串比较：大于为红，等于为白，小于为绿
     *
     * @param energy 涨幅
     * @return
     */
    private static int getColor(String energy) {
        int colorResid;
        // compareTo works character by character: "12.00%" beats "0.00%" at '1' versus '0' and is
        // red, while any string starting with '-' is green.
        int result = energy.compareTo("0.00%");
        if (result > 0) {
            colorResid = R.color.solid_red;
        } else if (result == 0) {
            colorResid = R.color.solid_white;
        } else {
            colorResid = R.color.solid_green;
        }
        return colorResid;
    }

    /**
     * 分时窗口第三字段的颜色
     *
     * @return
     */
    public static int getWinDataThirdFieldColor(String windowsThirdField) {
        // 去掉最后一个字符
        String energy = windowsThirdField.substring(0, windowsThirdField.length() - 1);
        return getColor(energy);
    }

    /**
     * 是否为A股代码：00,30,60开头，且stockType不为1
     *
     * @return
     */
    public static boolean isSHAStock(String currentStockCode, int stockType) {
        // Unlike StockDataTool.isHuShenAGu, codes must start with "60" rather than "6", and a
        // stockType of 1 excludes the code.
        return !isNull(currentStockCode) && (1 != stockType) && (currentStockCode.startsWith("00") || currentStockCode.startsWith("30") || currentStockCode.startsWith("60"));
    }

}
