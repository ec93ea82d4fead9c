package com.gallavan.cleaner.master.util;

/**
 *
 * 为个位数和十位数之间填充零
 */
public class NumberPadUtil {
	/**
	 * Negative numbers lose their sign first, so -5 gives "05". Values of 10 or more are left
	 * unpadded.
	 */
	public static String toTwoDigitString(int number) {
		number = Math.abs(number);
		if (number < 10) {
			return "0" + number;
		} else {
			return "" + number;
		}
	}
}
