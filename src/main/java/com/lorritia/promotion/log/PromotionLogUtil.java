package com.lorritia.promotion.log;

import com.lorritia.common.log.LogUtil;

/**
 *  推广库的日志: 即 LogUtil */
public class PromotionLogUtil extends LogUtil {
}
