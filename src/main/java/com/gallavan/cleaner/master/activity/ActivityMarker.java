package com.gallavan.cleaner.master.activity;

/**
 * 标识接口。
 */
public interface ActivityMarker {
}
