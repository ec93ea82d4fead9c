package com.gallavan.cleaner.master.engine.abtest;

/**
 * AB测试用户类型
 */
public class TestUser {
	@TestUserModel
	public static final String USER_A = "a";

	@TestUserModel
	public static final String USER_B = "b";

	@TestUserModel(isTestUser = false, isOverdueUser = true)
	public static final String USER_OVERDUE = "z";

	@TestUserModel(isTestUser = false, isUpGradeUser = true)
	public static final String USER_UPGRADE = "w";
}
