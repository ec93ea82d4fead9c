/*
 * Runtime field annotation on TestUser constants; ABTest.getUserList filters by the pool flags and
 * timePostion, and odds is the number of copies added, so it is the relative draw weight.
 */
package com.gallavan.cleaner.master.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserModel {
	int odds() default 1;// 测试用户的概率

	boolean isTestUser() default true;// 测试组

	boolean isOverdueUser() default false;// 测试时间段外的用户

	boolean isUpGradeUser() default false;// 升级用户

	int timePostion() default 0;// 一次系列测试中的位置
}
