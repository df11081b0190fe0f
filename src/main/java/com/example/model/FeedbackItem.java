/*
 * Plain mutable holder; MainActivity fills content, source, time and read.
 */
package com.example.model;

/**
 * One feedback message: its text, who wrote it (source), when, and whether it has been read.
 */
public class FeedbackItem {
    public String content;
    public Integer source;
    public String time;
    public boolean read;
    public long timeMillis;
}
