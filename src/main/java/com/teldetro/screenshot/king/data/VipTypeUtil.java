package com.teldetro.screenshot.king.data;

import com.teldetro.screenshot.king.loginAndVip.model.VipGoodsModel;

/**
 * Maps a VIP type code to its display name.
 */
public class VipTypeUtil {

    /**
     * VIP type "0" is forever, "1" a month and "2" a year.
     */
    public static String getVipName(String vipType) {
        if ("0".equals(vipType)) {
            return VipGoodsModel.FOREVER_VIP;
        } else if ("1".equals(vipType)) {
            return VipGoodsModel.MONTH_VIP;
        } else if ("2".equals(vipType)) {
            return VipGoodsModel.YEAR_VIP;
        }
        // null or any unknown code, such as "3", falls through to the ordinary-user name.
        return "普通用户";
    }
}
