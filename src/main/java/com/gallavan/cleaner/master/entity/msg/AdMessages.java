package com.gallavan.cleaner.master.entity.msg;

/**
 * The ad events posted on the EventBus, each carrying the request code it belongs to.
 */
public class AdMessages {

    /**
     * These nested subclasses are the types posted; EventBus also delivers them to subscribers of
     * the base event classes.
     */
    public static class AdLoadEvent extends com.gallavan.cleaner.master.entity.msg.ad.AdLoadEvent {
    }

    public static class AdClickEvent extends com.gallavan.cleaner.master.entity.msg.ad.AdClickEvent {
    }

    public static class AdShowEvent {
    }

    public static class AdCloseEvent {

        private int requestCode;

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }
}
