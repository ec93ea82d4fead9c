/*
 * Runtime class annotation that ABTest reads reflectively: startTime and endTime entries pair by
 * index into test windows, and rebuild clears stored preferences before a fresh draw.
 */
package com.gallavan.cleaner.master.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestInfo {
    public boolean rebuild() default false;

    // 时间格式: yyyy-MM-dd HH:mm:ss
    public String[] startTime();

    public String[] endTime();
}
