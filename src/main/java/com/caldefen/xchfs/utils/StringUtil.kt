package com.caldefen.xchfs.utils

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {

    /** Money as shown: at most 2 decimals, no trailing zeros ("30.00" -> "30", "29.90" -> "29.9"). */
    fun ifMoney(money: String): String = try {
        BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    } catch (e: NumberFormatException) {
        money
    }
}
