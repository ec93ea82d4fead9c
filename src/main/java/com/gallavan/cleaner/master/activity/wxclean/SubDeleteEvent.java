/*
 * Empty marker event; when it arrives, the presenter asks the view to refresh.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class SubDeleteEvent {

}
