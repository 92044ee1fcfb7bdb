package com.neusoft.neuchild.sxln.epubreader.util;

public class ColorUtil
{

    /**  
     * 将数字型的颜色转换为字符串型的
     * 
     * @param int r,int g,int b 分别为RGB形式的颜色值，取值范围为0-255
     * @return String color 形如=#ff00ff
     */
    public static String DextoHex(int r, int g, int b)
    {
        String rs = String.format("%02x", r);
        String gs = String.format("%02x", g);
        String bs = String.format("%02x", b);
        return "#" + rs + gs + bs;
    }
}
