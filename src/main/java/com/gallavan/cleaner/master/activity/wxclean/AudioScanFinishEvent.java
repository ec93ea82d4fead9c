/*
 * Empty marker event whose arrival alone signals that audio scanning finished.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class AudioScanFinishEvent {

}
