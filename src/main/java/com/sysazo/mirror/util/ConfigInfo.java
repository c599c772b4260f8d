package com.sysazo.mirror.util;

/**
 * Fixed settings of the try-on screens.
 */
public class ConfigInfo {

	/**
	 * Words in an item's title that mark a head-worn item, tried on over the head model.
	 */
	public static final String[] HAIR_KEY = new String[] { "帽", "假发", "发饰", "发夹", "发箍",
			"头饰", "头巾", "耳环", "眼镜" };
}
