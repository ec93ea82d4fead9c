package com.gallavan.cleaner.master.activity.wxclean;

/**
 * EventBus Object for notifying Wechat's junk scan finish state.
 */
public class WxScanFinishEvent {

}
