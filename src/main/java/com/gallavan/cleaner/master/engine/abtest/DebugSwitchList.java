package com.gallavan.cleaner.master.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 调试开关列表，由 DebugSwitchManager 从调试配置文件读写
 */
public class DebugSwitchList {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface DebugInfo {
		String key();
	}

	/** 强制指定的AB测试用户类型，auto 为按规则分配 */
	@DebugInfo(key = "abtest_user_type")
	public static String sABTest_USER_TYPE = ABTest.AUTO_USER;

	/** 打开后所有 isTestUser 判断都返回 true */
	@DebugInfo(key = "abtest_switch")
	public static boolean sABTest_swicth = false;
}
