package com.mivilia.infant.entity;

/**
 * 考勤消息列表（与消息列表相同：msgList、page）
 */
public class ResultContentAttendance extends ResultContentMsg {
}
