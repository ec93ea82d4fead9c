/*
 * Junk clean stages, compared by declaration order in FirstCleanAdDetector.
 */
package com.gallavan.cleaner.master.activity.junkclean;

public enum JunkProgress {
	/**
	 * 触发进入扫描流程
	 */
	SCAN_START,
	/**
	 * 触发结束扫描流程
	 */
	SCAN_FINISH,
	/**
	 * 触发进入清理流程
	 */
	CLEAN_START,
	/**
	 * 触发结束清理流程
	 */
	CLEAN_FINISH
}
