/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class ReceiveFileScanFinishEvent {
}
