/*
 * Event value carrying a type and a flag. The two factories build refresh events with different
 * flags, and the predicates compare against private codes, so callers never handle the raw
 * numbers.
 */
package com.teldetro.screenshot.king.entity;

public class MessageEvent {
    private static final int TYPE_REFRESH = 1001;
    private static final int FLAG1 = 2001;
    private static final int FLAG2 = 2002;

    public int type;
    public int flag;

    /**
     * Accepts any ints, so an event built directly here may match none of the predicates.
     */
    public MessageEvent(int type, int flag) {
        super();
        this.type = type;
        this.flag = flag;
    }

    public static MessageEvent getRefreshEvent1() {
        return new MessageEvent(TYPE_REFRESH, FLAG1);
    }

    public static MessageEvent getRefreshEvent2() {
        return new MessageEvent(TYPE_REFRESH, FLAG2);
    }

    public boolean isFlag1() {
        return flag == FLAG1;
    }

    public boolean isFlag2() {
        return flag == FLAG2;
    }

    public boolean isRefresh() {
        return type == TYPE_REFRESH;
    }

}
