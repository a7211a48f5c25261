/*
 * Provides small integer helpers for powers by repeated multiplication, remainders, splitting
 * decimal digits and bounded random ints.
 */
package util;

import java.util.Random;

/**
 * 数学运算的工具集合
 */
public class MathUtils {
	
	/**
	 * 求m的n次方
	 */
	public static long pow(long m, long n) {
		long result = 1;
		// An n of zero or below returns 1, and overflow wraps silently.
		for (int i = 0; i < n; i ++) {
			result *= m;
		}
		return result;
	}
	
	/**
	 * 求m除以n的余数，调用方需保证n不为0
	 */
	public static int remainder(int m, int n) {
		return m % n;
	}
	
	/**
	 * 将m的十进制各位数字按从低位到高位写入data
	 */
	public static byte[] transToByteArray(int m, byte[] data) {
		for (int i = 0; i < data.length; i ++) {	//置为0
			data[i] = 0;
		}
		int i = 0;
		// The loop stops when m reaches 0 or data is full, so 305 into four slots gives {5,0,3,0}.
		for (; i < data.length && m > 0; i ++, m/=10) {
			int k = MathUtils.remainder(m, 10);
			data[i] = (byte)k;
		}
		return data;
	}
	
	/**
	 * 用以产生随机数
	 */
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * 产生[0， maxInt）中的任意随机数
	 */
	public static int getRandomInt(int maxInt) {
		// A maxInt of zero or below makes Random throw IllegalArgumentException.
		return random.nextInt(maxInt);
	}
	
}
