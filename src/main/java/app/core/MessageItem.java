/*
 * Plain mutable holder of one message's id, type, title and content.
 */
package app.core;

/**
 * 消息项数据类
 */
public final class MessageItem {
    public long id;
    public String type;
    public String content;
    public String title;
}
