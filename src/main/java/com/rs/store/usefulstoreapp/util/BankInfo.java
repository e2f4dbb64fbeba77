/*
 * Looks up an issuing bank's name from the first six digits of a card number, using a fixed table
 * built once in a static block, with one fallback name for any prefix the table lacks.
 */
package com.rs.store.usefulstoreapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据银行卡号前六位（卡 BIN）得到发卡行名称
 */
public class BankInfo {

	/**
	 * Keys are compared as exact strings, so the caller must pass exactly the six-digit prefix; a
	 * full card number finds nothing.
	 */
	private static final Map<String, String> BANKS = new HashMap<String, String>();

	static {
		BANKS.put("622848", "中国农业银行");
		BANKS.put("622202", "中国工商银行");
		BANKS.put("622208", "中国工商银行");
		BANKS.put("622260", "交通银行");
		BANKS.put("622262", "交通银行");
		BANKS.put("601382", "中国银行");
		BANKS.put("621661", "中国银行");
		BANKS.put("621663", "中国银行");
		BANKS.put("436742", "中国建设银行");
		BANKS.put("621700", "中国建设银行");
		BANKS.put("622588", "招商银行");
		BANKS.put("622188", "中国邮政储蓄银行");
	}

	/**
	 * bin6 为卡号前六位；表中没有时返回 "其他银行"
	 */
	public static String getNameOfBank(String bin6) {
		String name = BANKS.get(bin6);
		// A null or unlisted prefix gets the fallback name, so this method never returns null.
		return name != null ? name : "其他银行";
	}
}
