/*
 * Empty marker event whose arrival alone signals that cache scanning finished.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class CacheScanFinishEvent {

}
