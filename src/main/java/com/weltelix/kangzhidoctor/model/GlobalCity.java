package com.weltelix.kangzhidoctor.model;

import com.weltelix.kangzhidoctor.activity.R;

/**
 * 保存此定位的城市信息
 */
public class GlobalCity {
    /**
     * 城市名称
     */
    public static final String[] city = {"北京"};
    /**
     * 城市图片
     */
    public static int[] Image = {R.drawable.imeage_next_flag_2};
}
