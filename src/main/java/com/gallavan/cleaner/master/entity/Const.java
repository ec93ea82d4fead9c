/*
 * Shared constants; DataType lists six value kinds, from integer to boolean.
 */
package com.gallavan.cleaner.master.entity;

/**
 * 一些公用定义
 * 
 */
public class Const {

	public enum DataType {
		TYPE_INTEGER, TYPE_LONG, TYPE_DOUBLE, TYPE_STRING, TYPE_DATETIME, TYPE_BOOLEAN
		// 整型，长整型，双精度，字符串，时间，布尔//
	}
}
