/*
 * Empty type used as the parameter type of PhotoViewHolder.bind.
 */
package com.gallavan.cleaner.master.activity.wechatclean;

public class WechatCleanPlaceholder {
}
